// Stand-in for the phone platform: the screen and the key codes.
package com.docomostar.ui;

import phone.Device;

public class Display {
	public static final int KEY_PRESSED_EVENT = 0;
	public static final int KEY_RELEASED_EVENT = 1;
	public static final int KEY_LEFT = 16;
	public static final int KEY_UP = 17;
	public static final int KEY_RIGHT = 18;
	public static final int KEY_DOWN = 19;
	public static final int KEY_SELECT = 20;
	public static final int KEY_SOFT1 = 21;

	private static final Graphics SCREEN = new Graphics(Device.screen(), true, true);

	private Display() {}

	// Makes the frame current and paints it (a Canvas) on the caller's thread, at the next
	// display refresh: a game loop started in the canvas's constructor gets to run first,
	// as it would while the phone's system thread was still busy.
	public static void setCurrent(Frame f) {
		java.awt.Graphics g = Device.screen().getGraphics();
		g.setColor(new java.awt.Color(f.background));
		g.fillRect(0, 0, Device.WIDTH, Device.HEIGHT);
		g.dispose();
		Device.setCurrent(f);
		if (f instanceof Canvas) {
			Canvas c = (Canvas) f;
			Device.pace();
			c.paint(c.getGraphics());
		} else {
			Device.show();
		}
	}

	public static int getWidth() {
		return Device.WIDTH;
	}

	public static int getHeight() {
		return Device.HEIGHT;
	}

	static Graphics screenGraphics() {
		return SCREEN;
	}
}
