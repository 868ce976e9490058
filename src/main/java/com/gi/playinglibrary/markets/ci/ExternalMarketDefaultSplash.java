package com.gi.playinglibrary.markets.ci;

/**
 * Default external store splash with the wake lock on.
 */
public abstract class ExternalMarketDefaultSplash extends ExternalMarketBaseSplash {
	
	@Override
	public boolean isWakeLockEnabled() {
		return true;
	}
}
