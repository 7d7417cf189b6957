// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public class Util3D {
	private Util3D() {}

	public static float atan(float a) { return (float) Math.atan(a); }
}
