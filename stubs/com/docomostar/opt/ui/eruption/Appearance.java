// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public class Appearance {
	public Appearance() {}

	public void setTexture(int unit, Texture t) {}
	public void setTextureBlendMode(int unit, int mode) {}
}
