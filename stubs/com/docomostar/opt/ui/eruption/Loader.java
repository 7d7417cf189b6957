// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

import java.io.IOException;
import java.io.InputStream;

public class Loader {
	private Loader() {}

	// A stream that begins with the bitmap signature "BM" gives a TextureTable of one Texture,
	// anything else (an empty stream too) a Figure.
	public static Object3D[] load(InputStream in, int flags) throws IOException {
		int b = in.read();
		if (b == 'B' && in.read() == 'M') return new Object3D[] { new TextureTable(new Texture()) };
		return new Object3D[] { new Figure(null, null) };
	}
}
