// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.j3d;

public class Vector3D {
	public Vector3D(int x, int y, int z) {}
}
