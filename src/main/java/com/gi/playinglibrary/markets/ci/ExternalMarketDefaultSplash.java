package com.gi.playinglibrary.markets.ci;

/**
 * Default external store splash, free with ads.
 */
public abstract class ExternalMarketDefaultSplash extends ExternalMarketBaseSplash {
	
	@Override
	public boolean isAdsEnabled() {
		return true;
	}
}
