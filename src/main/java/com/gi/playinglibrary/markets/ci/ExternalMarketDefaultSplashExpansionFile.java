package com.gi.playinglibrary.markets.ci;

/**
 * Default external expansion file splash, free with ads.
 */
public abstract class ExternalMarketDefaultSplashExpansionFile extends ExternalMarketBaseSplashExpansionFile {

	@Override
	public boolean isAdsEnabled() {
		return true;
	}
}
