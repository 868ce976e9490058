package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;

/**
 * Splash settings for Google Play: Google layout, ads and market reference on, OBB files expected.
 * Wake lock, friend collection, splash button and the remaining ids are left to subclasses.
 */
public abstract class GooglePlayBaseSplash extends VideoSplashBaseActivity {

	@Override
	public final SplashController.StoreType getSplashLayout() {
		return SplashController.StoreType.Google;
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
	public String getAltMarketUrlFree() {
		return "";
	}

	@Override
	public String getMarketUrlPremium() {
		return "";
	}

	@Override
	public boolean isAdsEnabled() {
		return true;
	}
	
	@Override
	public final boolean isMarketReferenceEnabled() {
		return true;
	}

	/**
	 * True only for Google Play, so this is the only store variant that expects OBB expansion
	 * files.
	 */
	@Override
	public final boolean hasObbFiles() {
		return true;
	}
	
	@Override
	public final boolean isAlternateMarket() {
		return true;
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
}
