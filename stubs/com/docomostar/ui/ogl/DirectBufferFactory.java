// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.ogl;

public class DirectBufferFactory {
	private static final DirectBufferFactory FACTORY = new DirectBufferFactory();

	private DirectBufferFactory() {}

	public static DirectBufferFactory getFactory() { return FACTORY; }
	/**
	 * A plain Java array here, not native memory.
	 */
	public FloatBuffer allocateFloatBuffer(int n) { return new FloatBuffer(n); }
	public ByteBuffer allocateByteBuffer(int n) { return new ByteBuffer(n); }
}
