/*
 * Only isAdsEnabled is added, and it is not final, so a subclass may still switch ads off.
 */
package com.gi.playinglibrary.markets.ci;

/**
 * Default Amazon splash, free with ads.
 */
public abstract class AmazonDefaultSplash extends AmazonBaseSplash {
	
	@SuppressWarnings("unused")
	private static final String TAG = AmazonDefaultSplash.class.getSimpleName();
	
	@Override
	public boolean isAdsEnabled() {
		return true;
	}
}
