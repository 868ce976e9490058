package com.gi.playinglibrary.markets.ci;

/**
 * Default Google Play splash with the wake lock on and the friend collection off. The config and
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
	public boolean isWakeLockEnabled() {
		return true;
	}
	
	@Override
	public boolean isFriendCollectionEnabled() {
		return false;
	}
}
