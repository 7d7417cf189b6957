// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public class Object3D {
	private final int classType;

	Object3D(int classType) { this.classType = classType; }

	public int getClassType() { return classType; }
}
