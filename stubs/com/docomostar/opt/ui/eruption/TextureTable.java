// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public class TextureTable extends Object3D {
	private final Texture[] textures;

	TextureTable(Texture... textures) {
		super(12);
		this.textures = textures;
	}

	public Texture findTexture(int index) { return textures[index]; }
}
