package com.gi.playinglibrary.markets.ci;

/**
 * Default external expansion file splash with the wake lock on.
 */
public abstract class ExternalMarketDefaultSplashExpansionFile extends ExternalMarketBaseSplashExpansionFile {

	@Override
	public boolean isWakeLockEnabled() {
		return true;
	}
}
