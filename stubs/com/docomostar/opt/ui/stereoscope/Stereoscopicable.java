// Stand-in for the phone platform: marks a canvas as stereoscopic.
package com.docomostar.opt.ui.stereoscope;

public interface Stereoscopicable {
}
