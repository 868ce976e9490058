// Stand-in for Facebook Audience Network (com.facebook.ads), not served by a registry: only the members the app
// calls. No ads are fetched; a request with a placement id reports loaded on the main thread.
package com.facebook.ads;

public enum AdSize {

	BANNER_HEIGHT_50(50), BANNER_HEIGHT_90(90);

	private final int height;

	AdSize(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
