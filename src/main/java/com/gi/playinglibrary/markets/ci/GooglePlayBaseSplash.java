package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;

/**
 * Splash settings for Google Play: Google store, friend collection, push and market reference on.
 * Ads, in-app purchase, premium image and the remaining ids are left to subclasses.
 */
public abstract class GooglePlayBaseSplash extends VideoSplashBaseActivity {

	@Override
	public final SplashController.StoreType getStoreType() {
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
	public String getInAppName() {
		return "";
	}

	@Override
	public boolean isFriendCollectionEnabled() {
		return true;
	}
	
	@Override
	public final boolean isPushEnabled() {
		return true;
	}

	/**
	 * True only for Google Play, so this is the only store variant with the market reference
	 * enabled.
	 */
	@Override
	public final boolean isMarketReferenceEnabled() {
		return true;
	}
	
	@Override
	public final boolean isWakeLockEnabled() {
		return true;
	}
	
	@Override
	public final String getInAppMessage() {
		return getString(AppResources.Strings.inAppMessage);
	}
	
	@Override
	public final String getInAppPrice() {
		return "2,99";
	}
	
	@Override
	public final boolean isTalkingToysTabShown() {
		return true;
	}
	
	@Override
	public final boolean isTapTapKidsTabShown() {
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
	public final String getWebTabUrl() {
		return null;
	}
}
