// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.util3d;

/**
 * Holds no matrix and ignores every argument, including the source given to the copy constructor,
 * whereas the platform's Transform stores a matrix that these calls set and combine.
 */
public class Transform {
	public Transform() {}
	public Transform(Transform src) {}

	public void setIdentity() {}
	public void translate(float x, float y, float z) {}
	public void scale(float x, float y, float z) {}
	public void rotate(float ax, float ay, float az, float degrees) {}
	public void multiply(Transform t) {}
	public void lookAt(Vector3D pos, Vector3D target, Vector3D up) {}
}
