/*
 * Push, market reference, in-app purchase, compressed files and the premium image are off as well,
 * with null push values and an empty alternate URL and in-app name. Unlike Nook, it keeps config
 * and rating protected and sets no minimum delay, leaving that to the base activity.
 */
package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Samsung splash: generic store type with config, rating, friend collection and its tabs, ads, wake
 * lock and minigames all off. It matches the Nook settings except for store type and duration, and
 * only config, rating and friend collection remain overridable.
 */
public abstract class SamsungDefaultSplash extends VideoSplashBaseActivity {

	@Override
	public final SplashController.StoreType getStoreType() {
		// Shares the Others store type with the external variants, so the store type alone does
		// not tell Samsung builds apart.
		return SplashController.StoreType.Others;
	}
	
	/**
	 * Protected and not final: a subclass may turn remote config back on, which the Nook variant
	 * forbids.
	 */
	@Override
	protected boolean isConfigEnabled() {
		return false;
	}

	/**
	 * Rating works the same way, off by default but overridable.
	 */
	@Override
	protected boolean isRateAppEnabled() {
		return false;
	}

	@Override
	public boolean isFriendCollectionEnabled() {
		return false;
	}

	@Override
	public final boolean isPushEnabled() {
		return false;
	}
	
	@Override
	public final boolean isAdsEnabled() {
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
	public final boolean isInAppEnabled() {
		return false;
	}
	
	@Override
	public final String getAltMarketUrlFree() {
		return "";
	}
	
	@Override
	public final String getInAppName() {
		return "";
	}
	
	@Override
	public final boolean isMinigamesEnabled() {
		return false;
	}
	
	@Override
	public final String getWebTabUrl() {
		return null;
	}
	
	@Override
	public final boolean hasCompressedFiles() {
		return false;
	}
	
	@Override
	public final int getPremiumImageResId() {
		return 0;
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
		return false;
	}
	
	@Override
	public final boolean isTapTapKidsTabShown() {
		return false;
	}
	
	/**
	 * The default tab is returned even though both tabs are hidden and friend collection is off
	 * unless a subclass enables it.
	 */
	@Override
	public final FriendCollectionManager.FriendCollectionTab getFriendCollectionSource() {
		return FriendCollectionManager.DEFAULT_TAB;
	}
	
	/**
	 * Push is final off, so these ids and the push config are null.
	 */
	@Override
	public final String getPushVersionId() {
		return null;
	}
	
	@Override
	public final String getPushSenderMail() {
		return null;
	}
	
	@Override
	public final String getPushSenderId() {
		return null;
	}
	
	@Override
	public final PushSettings getPushConfig() {
		return null;
	}
}
