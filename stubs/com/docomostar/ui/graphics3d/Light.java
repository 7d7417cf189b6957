// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.graphics3d;

import com.docomostar.ui.util3d.Vector3D;

public class Light {
	public Light() {}

	public void setMode(int mode) {}
	public void setColor(int color) {}
	public void setIntensity(float intensity) {}
	public void setVector(Vector3D v) {}
}
