// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.j3d;

public interface Graphics3D {
	default void setPrimitiveTextureArray(Texture[] textures) {}
	default void setPrimitiveTexture(int index) {}
	default void setViewTrans(AffineTrans t) {}
	default void setScreenCenter(int x, int y) {}
	default void renderPrimitives(PrimitiveArray p, int attr) {}
	default void renderFigure(Figure f) {}
	default void setClipRect3D(int x, int y, int w, int h) {}
	default void setPerspective(int near, int far, int fov) {}
	default void enableSemiTransparent(boolean on) {}
	/**
	 * A no-op here, unlike the phone, which draws queued 3D work.
	 */
	default void flush() {}
}
