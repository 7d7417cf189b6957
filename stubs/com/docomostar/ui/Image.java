// Stand-in for the phone platform: an image held in a BufferedImage.
package com.docomostar.ui;

import java.awt.image.BufferedImage;

public class Image {
	final BufferedImage buf;
	private Graphics graphics;

	// Also reached by phone.Device.image() for MediaImage.
	Image(BufferedImage buf) {
		this.buf = buf;
	}

	public static Image createImage(int w, int h) {
		return new Image(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB));
	}

	// One Graphics per image; it neither shows nor waits on unlock.
	public synchronized Graphics getGraphics() {
		if (graphics == null) graphics = new Graphics(buf, false, false);
		return graphics;
	}

	public int getWidth() {
		return buf.getWidth();
	}

	public int getHeight() {
		return buf.getHeight();
	}
}
