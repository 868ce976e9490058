package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Splash settings for Amazon builds: Amazon store, friend collection, both friend collection tabs and
 * minigames on, push and market reference off. Settings marked final stay fixed for every subclass.
 */
public abstract class AmazonBaseSplash extends VideoSplashBaseActivity {

	@Override
	public final SplashController.StoreType getStoreType() {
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
	public boolean isFriendCollectionEnabled() {
		return true;
	}

	@Override
	public final boolean isPushEnabled() {
		return false;
	}

	@Override
	public final boolean isMarketReferenceEnabled() {
		return false;
	}
	
	@Override
	public final boolean isWakeLockEnabled() {
		return true;
	}
	
	/**
	 * Not final, so subclasses may turn in-app purchase on.
	 */
	@Override
	public boolean isInAppEnabled() {
		return false;
	}
	
	/**
	 * The alternate free market URL and the in-app name are empty here and may be overridden.
	 */
	@Override
	public String getAltMarketUrlFree() {
		return "";
	}
	
	@Override
	public String getInAppName() {
		return "";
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
	
	/**
	 * The Talking Toys tab is shown while the web tab URL is null.
	 */
	@Override
	public final String getWebTabUrl() {
		return null;
	}
	
	@Override
	public final boolean hasCompressedFiles() {
		return false;
	}
	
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
