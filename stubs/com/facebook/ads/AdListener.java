// Stand-in for Facebook Audience Network (com.facebook.ads), not served by a registry: only the members the app
// calls. No ads are fetched; a request with a placement id reports loaded on the main thread.
package com.facebook.ads;

public interface AdListener {

	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
