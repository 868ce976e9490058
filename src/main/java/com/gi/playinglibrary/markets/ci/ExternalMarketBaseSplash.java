package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Splash settings for stores outside the main three, using the generic store type. The friend
 * collection is off by default, while both its tabs and minigames stay on. Nearly every setting is
 * final, so subclasses may only change config, rate app, friend collection and ads.
 */
public abstract class ExternalMarketBaseSplash extends VideoSplashBaseActivity {

	@Override
	public final SplashController.StoreType getStoreType() {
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
	 * The only non-final market flag; subclasses that fetch the friend collection override it.
	 */
	@Override
	public boolean isFriendCollectionEnabled() {
		return false;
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
	
	/**
	 * No premium image, id 0, for any external build.
	 */
	@Override
	public final int getPremiumImageResId() {
		return 0;
	}
}
