package com.gi.playinglibrary.markets.ci;

/**
 * Premium external expansion file splash, without ads.
 */
public abstract class ExternalMarketPremiumSplashExpansionFile extends ExternalMarketBaseSplashExpansionFile {

	@Override
	public boolean isAdsEnabled() {
		return false;
	}
}
