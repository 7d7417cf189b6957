// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.ogl;

public class FloatBuffer {
	private final float[] data;

	FloatBuffer(int n) { data = new float[n]; }

	public void put(int offset, float[] src) { System.arraycopy(src, 0, data, offset, src.length); }
}
