package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Splash settings for stores outside the main three, using the generic layout. Ads are off by
 * default, while Tapjoy, Startapp and minigames stay on. Nearly every setting is final, so
 * subclasses may only change config, rate app, ads and wake lock.
 */
public abstract class ExternalMarketBaseSplash extends VideoSplashBaseActivity {

	@Override
	public final SplashController.StoreType getSplashLayout() {
		return SplashController.StoreType.Others;
	}
	
	@Override
	protected boolean isConfigEnabled() {
		return true;
	}

	@Override
	protected boolean isRateAppEnabled() {
		return true;
	}

	/**
	 * The only non-final market flag; with-ads subclasses override it.
	 */
	@Override
	public boolean isAdsEnabled() {
		return false;
	}

	@Override
	public final boolean isMarketReferenceEnabled() {
		return false;
	}

	@Override
	public final boolean hasObbFiles() {
		return false;
	}
	
	@Override
	public final boolean isAlternateMarket() {
		return true;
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
	public final String getMarketUrlFree() {
		return getString(AppResources.Strings.marketUrlFree);
	}
	
	@Override
	public final String getAarkiSecKey() {
		return "2,99";
	}
	
	@Override
	public final boolean isTapjoyEnabled() {
		return true;
	}
	
	@Override
	public final boolean isStartappEnabled() {
		return true;
	}
	
	@Override
	public final FriendCollectionManager.FriendCollectionTab getFriendCollectionSource() {
		return FriendCollectionManager.DEFAULT_TAB;
	}
	
	@Override
	public final boolean isMinigamesEnabled() {
		return true;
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
	
	/**
	 * No splash button, id 0, for any external build.
	 */
	@Override
	public final int getSplashButtonId() {
		return 0;
	}
}
