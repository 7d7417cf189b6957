// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public class Transform {
	public Transform() {}

	public void setIdentity() {}
	public void setTranslate(float x, float y, float z) {}
	public void setRotate(Vector3D axis, float turns) {}
	public void setScale(float x, float y, float z) {}
	public void multiply(Transform t) {}
}
