// Stand-in for the phone platform: 2D drawing onto a BufferedImage. The 3D interfaces
// it implements are the engines' (all their methods are default no-ops).
package com.docomostar.ui;

import com.docomostar.opt.ui.stereoscope.StereoscopicGraphics;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import phone.Device;

public class Graphics implements com.docomostar.ui.graphics3d.Graphics3D,
		com.docomostar.opt.ui.j3d.Graphics3D, com.docomostar.ui.ogl.GraphicsOGL,
		com.docomostar.opt.ui.eruption.GraphicsEruption, StereoscopicGraphics {
	public static final int BLACK = 0;

	// 0-7: bits red/green/blue at full strength (0 black, 7 white); 8 grey; 9-14 dark 1-6; 15 silver.
	private static final int[] NAMED = {
		0x000000, 0x0000FF, 0x00FF00, 0x00FFFF, 0xFF0000, 0xFF00FF, 0xFFFF00, 0xFFFFFF,
		0x808080, 0x000080, 0x008000, 0x008080, 0x800000, 0x800080, 0x808000, 0xC0C0C0 };

	private final Graphics2D g;
	private final boolean screen; // unlock shows the screen
	private final boolean paced;  // unlock waits for the next refresh
	private int locks;

	Graphics(BufferedImage target, boolean screen, boolean paced) {
		g = target.createGraphics();
		g.setColor(Color.BLACK);
		g.setFont(Font.getDefaultFont().awt);
		this.screen = screen;
		this.paced = paced;
	}

	public static int getColorOfName(int name) {
		return NAMED[name];
	}

	public static int getColorOfRGB(int r, int g, int b) {
		return (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
	}

	public synchronized void setColor(int color) {
		g.setColor(new Color(color));
	}

	public synchronized void setFont(Font f) {
		g.setFont(f.awt);
	}

	public synchronized void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public synchronized void drawImage(Image img, int x, int y) {
		g.drawImage(img.buf, x, y, null);
	}

	// Destination rectangle, then source rectangle.
	public synchronized void drawScaledImage(Image img, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh) {
		g.drawImage(img.buf, dx, dy, dx + dw, dy + dh, sx, sy, sx + sw, sy + sh, null);
	}

	// y is the baseline.
	public synchronized void drawString(String s, int x, int y) {
		g.drawString(s, x, y);
	}

	public synchronized void lock() {
		locks++;
	}

	// Shows the frame (screen only) and waits for the next 30 Hz refresh.
	public void unlock(boolean force) {
		synchronized (this) {
			if (locks > 0) locks--;
			if (!force && locks > 0) return;
		}
		if (screen) Device.show();
		if (paced) Device.pace();
	}
}
