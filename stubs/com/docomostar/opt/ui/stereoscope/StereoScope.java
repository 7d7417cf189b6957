// Stand-in for the phone platform: the stereo display settings (stored only).
package com.docomostar.opt.ui.stereoscope;

public class StereoScope {
	private static final int MAX_INTENSITY = 5;
	private static volatile int intensity = 3;
	private static volatile boolean enabled;
	private static volatile int style;

	private StereoScope() {}

	public static int getResolutionRate() {
		return 2;
	}

	public static int getMaxIntensityLevel() {
		return MAX_INTENSITY;
	}

	public static int getStereoscopicIntensity() {
		return intensity;
	}

	// Kept within 0..max.
	public static void setStereoscopicIntensity(int level) {
		intensity = Math.max(0, Math.min(MAX_INTENSITY, level));
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	// 0: left/right, 1: top/bottom.
	public static void setStereoscopicStyle(int s) {
		style = s;
	}
}
