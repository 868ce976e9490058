// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not served by a registry: only the members the
// app calls. No ads are fetched; a request with its unit id and size set reports loaded on the main thread.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
