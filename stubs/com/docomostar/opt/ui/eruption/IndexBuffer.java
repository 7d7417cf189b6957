// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public class IndexBuffer {
	public IndexBuffer(int a, int b) {}

	public void set(int primType, int[] lengths, short[] indices) {}
	public void fix() {}
	public void setAppearance(Appearance a) {}
}
