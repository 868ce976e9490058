package com.gi.playinglibrary.markets.ci;

/**
 * Premium Amazon splash with no splash button, id 0, and the wake lock off.
 */
public abstract class AmazonPremiumSplash extends AmazonBaseSplash {
	
	@SuppressWarnings("unused")
	private static final String TAG = AmazonPremiumSplash.class.getSimpleName();
	
	@Override
	public final int getSplashButtonId() {
		return 0;
	}
	
	@Override
	public boolean isWakeLockEnabled() {
		return false;
	}
}
