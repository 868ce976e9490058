package com.gi.playinglibrary.markets.ci;

/**
 * Premium external store splash with the wake lock off.
 */
public abstract class ExternalMarketPremiumSplash extends ExternalMarketBaseSplash {
	
	@Override
	public boolean isWakeLockEnabled() {
		return false;
	}
}
