// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.ogl.math;

public class FloatMath {
	private FloatMath() {}

	public static float tan(float a) { return (float) Math.tan(a); }
	public static float atan(float a) { return (float) Math.atan(a); }
}
