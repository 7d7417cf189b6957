// Stand-in for the phone platform (renderer: draws nothing).
// Computes nothing: that is the renderer's business.
package com.docomostar.opt.ui.j3d;

public class AffineTrans {
	public int m23;

	public AffineTrans() {}

	public void setIdentity() {}
	public void setElement(int row, int col, int value) {}
	public void setRotateX(int angle) {}
	public void setRotateY(int angle) {}
	public void mul(AffineTrans t) {}
	public void lookAt(Vector3D pos, Vector3D look, Vector3D up) {}
}
