package com.gi.playinglibrary.markets.ci;

/**
 * Premium Google Play splash, as its expansion-file sibling: ads, wake lock and friend collection
 * off, no splash button (id 0).
 */
public abstract class GooglePlayPremiumSplash extends GooglePlayBaseSplash {
	
	@Override
	public boolean isAdsEnabled() {
		return false;
	}
	
	@Override
	public boolean isWakeLockEnabled() {
		return false;
	}
	
	@Override
	public boolean isFriendCollectionEnabled() {
		return false;
	}
	
	@Override
	public final int getSplashButtonId() {
		return 0;
	}
}
