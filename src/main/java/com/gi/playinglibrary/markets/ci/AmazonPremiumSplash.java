package com.gi.playinglibrary.markets.ci;

/**
 * Premium Amazon splash with no premium image, id 0, and no ads.
 */
public abstract class AmazonPremiumSplash extends AmazonBaseSplash {
	
	@SuppressWarnings("unused")
	private static final String TAG = AmazonPremiumSplash.class.getSimpleName();
	
	@Override
	public final int getPremiumImageResId() {
		return 0;
	}
	
	@Override
	public boolean isAdsEnabled() {
		return false;
	}
}
