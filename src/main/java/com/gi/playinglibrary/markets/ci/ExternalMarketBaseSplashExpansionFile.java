package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Same settings as ExternalMarketBaseSplash except that hasCompressedFiles is true, for builds
 * that ship compressed expansion files. Keep both classes in step when changing shared values.
 */
public abstract class ExternalMarketBaseSplashExpansionFile extends VideoSplashBaseActivity {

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
	
	/**
	 * The only value that differs from ExternalMarketBaseSplash.
	 */
	@Override
	public final boolean hasCompressedFiles() {
		return true;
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
	
	@Override
	public final int getSplashButtonId() {
		return 0;
	}
}
