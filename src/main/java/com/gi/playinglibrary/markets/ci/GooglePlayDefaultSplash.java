package com.gi.playinglibrary.markets.ci;

/**
 * Default Google Play splash, free with ads and in-app purchase off. The config and
 * rate app overrides repeat the base values.
 */
public abstract class GooglePlayDefaultSplash extends GooglePlayBaseSplash {
	
	@Override
	protected boolean isConfigEnabled() {
		return true;
	}
	
	@Override
	protected boolean isRateAppEnabled() {
		return true;
	}
	
	@Override
	public boolean isAdsEnabled() {
		return true;
	}
	
	@Override
	public boolean isInAppEnabled() {
		return false;
	}
}
