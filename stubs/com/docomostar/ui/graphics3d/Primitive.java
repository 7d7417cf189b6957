// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.graphics3d;

public class Primitive extends Object3D {
	private final int[] vertices;
	private final int[] texCoords;

	// type 3: triangles, 4: quads (that many vertices each); 3 ints a vertex, 2 a texture coordinate.
	public Primitive(int type, int param, int count) {
		vertices = new int[type * count * 3];
		texCoords = new int[type * count * 2];
	}

	public int[] getVertexArray() { return vertices; }
	public int[] getTextureCoordArray() { return texCoords; }
	public void setBlendMode(int mode) {}
	public void setPerspectiveCorrectionEnabled(boolean on) {}
	public void setTexture(Texture t) {}
}
