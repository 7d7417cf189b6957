// Stand-in for the phone platform: a Canvas drawn as a stereo pair.
package com.docomostar.opt.ui.stereoscope;

import com.docomostar.ui.Canvas;

public abstract class StereoscopicCanvas extends Canvas {
	private final boolean autoThinning;

	public StereoscopicCanvas(boolean autoThinning) {
		this.autoThinning = autoThinning;
	}
}
