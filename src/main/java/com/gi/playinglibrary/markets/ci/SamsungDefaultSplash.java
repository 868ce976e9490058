package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Samsung splash: generic layout with config, rating, ads, wake lock, Tapjoy, Startapp and
 * minigames all off. It matches the Nook settings except for layout and duration, and only config,
 * rating and ads remain overridable.
 */
public abstract class SamsungDefaultSplash extends VideoSplashBaseActivity {

	@Override
	public final SplashController.StoreType getSplashLayout() {
		return SplashController.StoreType.Others;
	}
	
	/**
	 * Not final, unlike Nook, so a subclass may enable remote config or rating.
	 */
	@Override
	protected boolean isConfigEnabled() {
		return false;
	}

	@Override
	protected boolean isRateAppEnabled() {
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
	public final boolean isMinigamesEnabled() {
		return false;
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
