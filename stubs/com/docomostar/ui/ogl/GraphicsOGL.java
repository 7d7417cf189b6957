// Stand-in for the phone platform (renderer: draws nothing).
// The constants have their OpenGL ES 1.x values.
package com.docomostar.ui.ogl;

public interface GraphicsOGL {
	int GL_TRIANGLES = 0x0004;
	int GL_DEPTH_BUFFER_BIT = 0x0100;
	int GL_SRC_ALPHA = 0x0302;
	int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	int GL_BACK = 0x0405;
	int GL_FRONT_AND_BACK = 0x0408;
	int GL_CULL_FACE = 0x0B44;
	int GL_LIGHTING = 0x0B50;
	int GL_DEPTH_TEST = 0x0B71;
	int GL_NORMALIZE = 0x0BA1;
	int GL_BLEND = 0x0BE2;
	int GL_TEXTURE_2D = 0x0DE1;
	int GL_AMBIENT = 0x1200;
	int GL_DIFFUSE = 0x1201;
	int GL_POSITION = 0x1203;
	int GL_BYTE = 0x1400;
	int GL_UNSIGNED_BYTE = 0x1401;
	int GL_FLOAT = 0x1406;
	int GL_AMBIENT_AND_DIFFUSE = 0x1602;
	int GL_MODELVIEW = 0x1700;
	int GL_PROJECTION = 0x1701;
	int GL_RGBA = 0x1908;
	int GL_NEAREST = 0x2600;
	int GL_TEXTURE_MAG_FILTER = 0x2800;
	int GL_TEXTURE_MIN_FILTER = 0x2801;
	int GL_COLOR_BUFFER_BIT = 0x4000;
	int GL_LIGHT0 = 0x4000;
	int GL_VERTEX_ARRAY = 0x8074;
	int GL_NORMAL_ARRAY = 0x8075;
	int GL_TEXTURE_COORD_ARRAY = 0x8078;

	/**
	 * Each method here is an empty default, so no buffer is cleared, no texture is uploaded,
	 * nothing is drawn and no state such as enabled capabilities or matrices is kept, whereas
	 * OpenGL ES carries out each of these calls.
	 */
	default void beginDrawing() {}
	default void endDrawing() {}
	default void glClearColor(float r, float g, float b, float a) {}
	default void glClear(int mask) {}
	default void glEnable(int cap) {}
	default void glDisable(int cap) {}
	default void glBlendFunc(int sfactor, int dfactor) {}
	default void glCullFace(int mode) {}
	default void glEnableClientState(int array) {}
	default void glDisableClientState(int array) {}
	default void glMatrixMode(int mode) {}
	default void glLoadIdentity() {}
	default void glTranslatef(float x, float y, float z) {}
	default void glRotatef(float angle, float x, float y, float z) {}
	default void glScalef(float x, float y, float z) {}
	default void glFrustumf(float l, float r, float b, float t, float n, float f) {}
	default void glViewport(int x, int y, int w, int h) {}
	default void glScissor(int x, int y, int w, int h) {}
	default void glDrawArrays(int mode, int first, int count) {}
	default void glDrawElements(int mode, int type, ByteBuffer indices) {}
	default void glLightfv(int light, int pname, float[] params) {}
	default void glMaterialfv(int face, int pname, float[] params) {}
	default void glVertexPointer(int size, int type, int stride, FloatBuffer p) {}
	default void glNormalPointer(int type, int stride, FloatBuffer p) {}
	default void glTexCoordPointer(int size, int type, int stride, FloatBuffer p) {}
	default void glTexCoordPointer(int size, int type, int stride, ByteBuffer p) {}
	default void glTexImage2D(int target, int level, int internalFmt, int w, int h, int border, int fmt, int type, ByteBuffer pixels) {}
	default void glTexParameterf(int target, int pname, float param) {}
	default void glFlush() {}
}
