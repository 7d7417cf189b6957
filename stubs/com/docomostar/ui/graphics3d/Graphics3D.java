// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.ui.graphics3d;

import com.docomostar.ui.util3d.Transform;

public interface Graphics3D {
	default void renderObject3D(Object3D o, Transform t) {}
	default void setPerspectiveView(float near, float far, float angle) {}
	default void setTransform(Transform t) {}
	default void addLight(Light l, Transform t) {}
	/**
	 * A no-op here; the phone's draws buffered 3D output.
	 */
	default void flushBuffer() {}
	default void setClipRectFor3D(int x, int y, int w, int h) {}
}
