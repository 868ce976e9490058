package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Splash settings for Amazon builds: Amazon layout, ads, Tapjoy, Startapp and minigames on, market
 * reference and OBB files off. Settings marked final stay fixed for every subclass.
 */
public abstract class AmazonBaseSplash extends VideoSplashBaseActivity {

	@Override
	public final SplashController.StoreType getSplashLayout() {
		return SplashController.StoreType.Amazon;
	}
	
	@Override
	protected boolean isConfigEnabled() {
		return true;
	}
	
	@Override
	protected boolean isRateAppEnabled() {
		return true;
	}

	@Override
	public boolean isAdsEnabled() {
		return true;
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
	
	/**
	 * Not final, so subclasses may turn the friend collection on.
	 */
	@Override
	public boolean isFriendCollectionEnabled() {
		return false;
	}
	
	/**
	 * Secondary and premium market URLs are empty here and may be overridden.
	 */
	@Override
	public String getAltMarketUrlFree() {
		return "";
	}
	
	@Override
	public String getMarketUrlPremium() {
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
	
	/**
	 * Tapjoy is enabled while its id and key are null.
	 */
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
}
