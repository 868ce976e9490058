package com.gi.playinglibrary.markets.ci;

/**
 * Premium external expansion file splash with the wake lock off.
 */
public abstract class ExternalMarketPremiumSplashExpansionFile extends ExternalMarketBaseSplashExpansionFile {

	@Override
	public boolean isWakeLockEnabled() {
		return false;
	}
}
