package com.gi.playinglibrary.markets.ci;

/**
 * Premium Google Play splash, as its expansion-file sibling: friend collection, ads and in-app
 * purchase off, no premium image (id 0).
 */
public abstract class GooglePlayPremiumSplash extends GooglePlayBaseSplash {
	
	@Override
	public boolean isFriendCollectionEnabled() {
		return false;
	}
	
	@Override
	public boolean isAdsEnabled() {
		return false;
	}
	
	@Override
	public boolean isInAppEnabled() {
		return false;
	}
	
	/**
	 * Final: 0 means no premium image, and subclasses cannot bring one back.
	 */
	@Override
	public final int getPremiumImageResId() {
		return 0;
	}
}
