package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Nook splash with almost every feature off: no remote config, rating, ads, wake lock, Tapjoy,
 * Startapp or minigames. Only ads may be overridden.
 */
public abstract class NookDefaultSplash extends VideoSplashBaseActivity {

	@Override
	public final SplashController.StoreType getSplashLayout() {
		return SplashController.StoreType.Nook;
	}
	
	@Override
	public final boolean isConfigEnabled() {
		return false;
	}

	@Override
	public final boolean isRateAppEnabled() {
		return false;
	}

	@Override
	public boolean isAdsEnabled() {
		return false;
	}

	@Override
	public final boolean isMarketReferenceEnabled() {
		return false;
	}
	
	@Override
	public final boolean isWakeLockEnabled() {
		return false;
	}
	
	@Override
	public final boolean hasObbFiles() {
		return false;
	}

	/**
	 * The only variant here that fixes the splash duration, at 8000 ms, which is 8 seconds.
	 */
	@Override
	public final long getMinimumDelayMs() {
		return 8000;
	}
	
	/**
	 * Unlike the Amazon and external variants, Nook does not count as an alternate market.
	 */
	@Override
	public final boolean isAlternateMarket() {
		return false;
	}
	
	@Override
	public final boolean isFriendCollectionEnabled() {
		return false;
	}
	
	@Override
	public final String getAltMarketUrlFree() {
		return "";
	}
	
	@Override
	public final String getMarketUrlPremium() {
		return "";
	}
	
	@Override
	public final String getTapjoyId() {
		return null;
	}
	
	@Override
	public final boolean hasCompressedFiles() {
		return false;
	}
	
	@Override
	public final boolean isMinigamesEnabled() {
		return false;
	}
	
	@Override
	public final int getSplashButtonId() {
		return 0;
	}
	
	@Override
	public final String getMarketUrlFree() {
		return getString(AppResources.Strings.marketUrlFree);
	}
	
	@Override
	public final String getAarkiSecKey() {
		return "2,99";
	}
	
	@Override
	public final boolean isTapjoyEnabled() {
		return false;
	}
	
	@Override
	public final boolean isStartappEnabled() {
		return false;
	}
	
	@Override
	public final FriendCollectionManager.FriendCollectionTab getFriendCollectionSource() {
		return FriendCollectionManager.DEFAULT_TAB;
	}
	
	@Override
	public final String getTapjoyKey() {
		return null;
	}
	
	@Override
	public final String getAarkiAppId() {
		return null;
	}
	
	@Override
	public final String getFlurryAppId() {
		return null;
	}
	
	@Override
	public final PushSettings getPushConfig() {
		return null;
	}
}
