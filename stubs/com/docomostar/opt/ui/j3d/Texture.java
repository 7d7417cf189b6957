// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.j3d;

import java.io.InputStream;

public class Texture {
	public Texture(InputStream in, boolean flag) {}
}
