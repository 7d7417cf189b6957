// Stand-in for the phone platform (draws nothing).
package com.docomostar.opt.ui.stereoscope;

public interface StereoscopicGraphics {
	default void set3dPerspectiveOffset(float offset, float range) {}
}
