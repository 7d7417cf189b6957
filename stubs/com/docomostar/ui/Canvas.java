// Stand-in for the phone platform: a frame the application draws itself.
package com.docomostar.ui;

import java.awt.image.BufferedImage;
import phone.Device;

public abstract class Canvas extends Frame {
	private Graphics offscreen;

	public Canvas() {}

	public void paint(Graphics g) {}

	// Key events from the phone: type Display.KEY_PRESSED_EVENT / KEY_RELEASED_EVENT.
	public void processEvent(int type, int param) {}

	// Paints at once, on the caller's thread, if this canvas is on screen.
	public void repaint() {
		if (Device.current() == this) paint(getGraphics());
	}

	// The screen's Graphics while current; otherwise one on an offscreen image of our own,
	// so a loop still running after a screen change cannot draw over the new screen.
	public Graphics getGraphics() {
		if (Device.current() == this) return Display.screenGraphics();
		if (offscreen == null) {
			BufferedImage img = new BufferedImage(Device.WIDTH, Device.HEIGHT, BufferedImage.TYPE_INT_RGB);
			offscreen = new Graphics(img, false, true);
		}
		return offscreen;
	}

	// Bit n is set while key n is held.
	public int getKeypadState() {
		return Device.keypad();
	}
}
