// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public class VertexBuffer {
	public VertexBuffer(int format, int count) {}

	public void setVertices(int kind, int a, float[] v, int off, int count) {}
	public void setVertices(int kind, int a, short[] v, int off, int count) {}
	public void setTexCoordScale(int kind, float scale, float[] bias) {}
}
