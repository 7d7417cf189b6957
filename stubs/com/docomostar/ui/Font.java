// Stand-in for the phone platform: AWT "Dialog" fonts, measured headless.
package com.docomostar.ui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class Font {
	private static final Graphics2D SCRATCH = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
	private static final Font DEFAULT = new Font(24);

	final java.awt.Font awt;
	private final FontMetrics fm;

	private Font(int size) {
		awt = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, size);
		synchronized (SCRATCH) {
			fm = SCRATCH.getFontMetrics(awt);
		}
	}

	public static Font getDefaultFont() {
		return DEFAULT;
	}

	// The face/style code is not used; only the size.
	public static Font getFont(int type, int size) {
		return new Font(size);
	}

	public int getHeight() {
		return fm.getHeight();
	}

	public int stringWidth(String s) {
		return fm.stringWidth(s);
	}

	public int getBBoxWidth(String s) {
		return (int) Math.ceil(bounds(s).getWidth());
	}

	public int getBBoxHeight(String s) {
		return (int) Math.ceil(bounds(s).getHeight());
	}

	private Rectangle2D bounds(String s) {
		return awt.createGlyphVector(fm.getFontRenderContext(), s).getVisualBounds();
	}

	// End index of the longest run from off (up to off+len) that fits width; at least 1 char.
	public int getLineBreak(String s, int off, int len, int width) {
		int end = off + 1;
		while (end < off + len && fm.stringWidth(s.substring(off, end + 1)) <= width) end++;
		return end;
	}
}
