// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

import com.docomostar.ui.Frame;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Clears nothing here, unlike the phone's clear, which fills the render target with the given
 * color.
 */
public class Graphics3D {
	private static final Map<Frame, Graphics3D> INSTANCES = new WeakHashMap<>();

	private Graphics3D() {}

	// One instance per canvas.
	public static synchronized Graphics3D getInstance(Frame canvas) {
		return INSTANCES.computeIfAbsent(canvas, c -> new Graphics3D());
	}

	public void setStereoCameraParam(float offset, float range) {}
	public void setStereoReduceFactor(float factor) {}
	public void clear(int flags, int color) {}
	public void drawFigure(Figure f, Transform t, int flags) {}
	public void flush() {}
	public void setViewport(int x, int y, int w, int h) {}
	public void setCamera(Camera c, Transform t) {}
	public void setLight(int index, Light l, Transform t) {}
}
