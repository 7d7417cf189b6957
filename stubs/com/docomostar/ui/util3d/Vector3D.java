// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.util3d;

public class Vector3D {
	public Vector3D(float x, float y, float z) {}
}
