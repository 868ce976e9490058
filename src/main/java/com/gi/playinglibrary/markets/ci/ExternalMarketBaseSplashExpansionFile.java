/*
 * Fixed splash settings for builds using the generic Others store type: remote config, rating and
 * wake lock on; push, market reference and in-app purchase off; friend collection off but both of
 * its tabs and minigames on; no premium image. Only config, rating and friend collection can be
 * overridden, every other setting is final, and ads are not set here.
 */
package com.gi.playinglibrary.markets.ci;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.VideoSplashBaseActivity;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

public abstract class ExternalMarketBaseSplashExpansionFile extends VideoSplashBaseActivity {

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
		// Fixed price text with a comma as the decimal separator, the same in every store variant.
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
		// The one value that differs from ExternalMarketBaseSplash, which returns false here.
		return true;
	}
	
	/**
	 * With push off, the version id, sender mail, sender id and push config are all null.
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
	
	@Override
	public final int getPremiumImageResId() {
		return 0;
	}
}
