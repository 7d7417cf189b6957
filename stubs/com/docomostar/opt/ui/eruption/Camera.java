// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public class Camera {
	public Camera() {}

	public void setPerspectiveFov(float aspect, float fovTurns, float near, float far) {}
}
