// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.ogl;

public class ByteBuffer {
	private final byte[] data;

	ByteBuffer(int n) { data = new byte[n]; }

	public void put(int offset, byte[] src) { System.arraycopy(src, 0, data, offset, src.length); }
}
