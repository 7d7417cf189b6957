// Stand-in for the phone platform: one screen of the application.
package com.docomostar.ui;

import phone.Device;

public abstract class Frame {
	public static final int SOFT_KEY_1 = 0; // 1 is soft key 2

	volatile int background; // cleared to when shown

	Frame() {}

	public void setBackground(int color) {
		background = color;
	}

	// The label shown under the screen while this frame is current.
	public void setSoftLabel(int key, String label) {
		Device.setSoftLabel(this, key, label);
	}

	public int getWidth() {
		return Device.WIDTH;
	}

	public int getHeight() {
		return Device.HEIGHT;
	}
}
