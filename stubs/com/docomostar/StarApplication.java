// Stand-in for the phone platform.
package com.docomostar;

import phone.Device;

public abstract class StarApplication {
	private static volatile StarApplication current;

	// The phone makes one application; the one made last is the current one.
	public StarApplication() {
		current = this;
	}

	public abstract void started(int startType);

	public static StarApplication getThisStarApplication() {
		return current;
	}

	public void terminate() {
		Device.terminate();
	}
}
