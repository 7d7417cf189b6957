// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.j3d;

public class PrimitiveArray {
	private final int[] vertices;
	private final int[] texCoords;

	// type 3: triangles, 4: quads (that many vertices each); 3 ints a vertex, 2 a texture coordinate.
	public PrimitiveArray(int type, int param, int size) {
		vertices = new int[type * size * 3];
		texCoords = new int[type * size * 2];
	}

	public int[] getVertexArray() { return vertices; }
	public int[] getTextureCoordArray() { return texCoords; }
}
