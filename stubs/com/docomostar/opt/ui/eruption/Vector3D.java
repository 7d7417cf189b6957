// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public class Vector3D {
	public Vector3D(float x, float y, float z) {}
}
