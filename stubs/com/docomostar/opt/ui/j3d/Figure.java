// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.j3d;

import java.io.InputStream;

public class Figure {
	public Figure(InputStream in) {}

	public void setTexture(Texture t) {}
}
