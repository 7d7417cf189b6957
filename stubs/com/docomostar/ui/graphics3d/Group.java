// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.graphics3d;

public class Group extends Object3D {
	Group() {}

	public void setPerspectiveCorrectionEnabled(boolean on) {}
}
