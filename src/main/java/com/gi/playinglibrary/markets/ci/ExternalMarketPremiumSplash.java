package com.gi.playinglibrary.markets.ci;

/**
 * Premium external store splash, without ads.
 */
public abstract class ExternalMarketPremiumSplash extends ExternalMarketBaseSplash {
	
	@Override
	public boolean isAdsEnabled() {
		return false;
	}
}
