// Stand-in for the phone platform.
package com.docomostar.media;

public class MediaManager {
	private MediaManager() {}

	// Only "resource:///name" is read; use() loads it.
	public static MediaImage getImage(String url) {
		return new MediaImage(url);
	}
}
