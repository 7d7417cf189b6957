// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.graphics3d;

public class Texture extends Object3D {
	Texture() {}
}
