/*
 * Adds interstitial caching on top of IAdManager. Subclasses implement showInterstitial(boolean),
 * and their load callbacks read isCacheActivated to either show the ad or store it in
 * cachedInterstitial.
 */
package com.gi.adslibrary.manager;

import com.gi.adslibrary.exception.ConfigAdsException;
import com.google.android.gms.ads.InterstitialAd;

public abstract class CachingAdManager implements IAdManager {

	private static final String TAG = CachingAdManager.class.getSimpleName();

	protected boolean isCacheActivated;
	
	protected InterstitialAd cachedInterstitial;
	
	@Override
	public void showInterstitial() throws ConfigAdsException {
		// Turning caching off and dropping any cached ad makes the next load callback show its ad
		// immediately.
		isCacheActivated = false;
		
		cleanCachedInterstitial();
		showInterstitial(false);
	}
	
	@Override
	public void showCachedInterstitial() throws ConfigAdsException {
		if (isCacheActivated) {
			// Shows the ad only once it has loaded, then drops the reference so the next
			// cacheInterstitial call requests a fresh one.
			if (cachedInterstitial != null && cachedInterstitial.isLoaded()) {
				cachedInterstitial.show();
				cleanCachedInterstitial();
			}
		}
	}

	@Override
	public void cacheInterstitial() throws ConfigAdsException {
		isCacheActivated = true;
		if (cachedInterstitial == null) {
			showInterstitial(true);
		}
	}
	
	public void cleanCachedInterstitial() {
		cachedInterstitial = null;
	}

	// Getters and Setters ------------------------------------------
	public boolean isCacheActivated() {
		return isCacheActivated;
	}

	public void setCacheActivated(boolean isCacheActivated) {
		this.isCacheActivated = isCacheActivated;
	}

	public InterstitialAd getCachedInterstitial() {
		return cachedInterstitial;
	}

	public void setCachedInterstitial(InterstitialAd cachedInterstitial) {
		this.cachedInterstitial = cachedInterstitial;
	}
}
