/*
 * Uses the Nook store type and is the only store variant that sets a minimum delay, 8000 ms. Push,
 * market reference and in-app purchase are off too, push values are null, and there is no premium
 * image or compressed files. isConfigEnabled and isRateAppEnabled are widened to public and made
 * final.
 */
package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Nook splash with almost every feature off: no remote config, rating, friend collection or its tabs,
 * ads, wake lock or minigames. Only the friend collection may be overridden.
 */
public abstract class NookDefaultSplash extends VideoSplashBaseActivity {

	@Override
	public final SplashController.StoreType getStoreType() {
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
	public final long getMinimumDelayMs() {
		// Example: 8000 ms is eight seconds; the value is final, so Nook subclasses cannot shorten
		// it.
		return 8000;
	}
	
	/**
	 * Unlike the Google, Amazon and external variants, Nook keeps no wake lock.
	 */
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
	public final String getWebTabUrl() {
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
	
	@Override
	public final FriendCollectionManager.FriendCollectionTab getFriendCollectionSource() {
		// The default tab is still returned, although both tabs are hidden and friend collection
		// is off by default.
		return FriendCollectionManager.DEFAULT_TAB;
	}
	
	/**
	 * With push off, every push id and the push config are null.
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
