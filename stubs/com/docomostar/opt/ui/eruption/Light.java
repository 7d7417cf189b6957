// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public class Light {
	public Light(int type) {}

	public void setColor(int color) {}
}
