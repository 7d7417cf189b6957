// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.graphics3d;

import java.io.IOException;
import java.io.InputStream;

public class Object3D {
	Object3D() {}

	// A stream that begins with the bitmap signature "BM" is a Texture, anything else a Group.
	public static Object3D createInstance(InputStream in) throws IOException {
		int b = in.read();
		if (b == 'B' && in.read() == 'M') return new Texture();
		return new Group();
	}
}
