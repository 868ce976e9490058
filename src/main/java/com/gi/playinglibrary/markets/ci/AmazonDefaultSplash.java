package com.gi.playinglibrary.markets.ci;

/**
 * Default Amazon splash with the wake lock on.
 */
public abstract class AmazonDefaultSplash extends AmazonBaseSplash {
	
	@SuppressWarnings("unused")
	private static final String TAG = AmazonDefaultSplash.class.getSimpleName();
	
	@Override
	public boolean isWakeLockEnabled() {
		return true;
	}
}
