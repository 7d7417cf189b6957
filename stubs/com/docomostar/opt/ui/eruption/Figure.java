// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public class Figure extends Object3D {
	public Figure(VertexBuffer vb, IndexBuffer[] ibs) { super(10); }

	public void bindTexture(TextureTable t) {}
}
