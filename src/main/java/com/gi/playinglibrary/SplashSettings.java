/*
 * Lists what a video splash implementation has to supply: store type, the next and main activity
 * classes, feature flags, in-app and market strings, push settings, the video frame range and
 * expansion-file flags. VideoSplashBaseActivity implements it and already returns fixed values for
 * the expansion id and version, the minimum auto-record amplitude and the in-app id, so its
 * subclasses provide the rest.
 */
package com.gi.playinglibrary;

import android.app.Activity;

import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

public interface SplashSettings {

    public Integer getExpansionConfigId();
	public Class<? extends Activity> getNextActivityClass();
	public FriendCollectionManager.FriendCollectionTab getFriendCollectionSource();
	/**
	 * Typed as SplashController.StoreType, unlike the int store type used by SplashBaseActivity.
	 */
	public SplashController.StoreType getStoreType();
	public long getMinAutoRecordAmplitude();
    public int getExpansionVersion();
	
    public int getIntroFrameStart();
	public int getPremiumImageResId();
	public boolean isMinigamesEnabled();

	//-- APP settings
	public Integer getDefaultDataId();
    public boolean isInAppEnabled();
	public boolean isFriendCollectionEnabled();
	public boolean isTalkingToysTabShown();
	public boolean isTapTapKidsTabShown();
	public boolean isVideoSplashEnabled();
	
	public boolean isPushEnabled();
	public boolean isWakeLockEnabled();
	public boolean isAdsEnabled();
	public boolean isMarketReferenceEnabled();
	
	//-- App data
	public String getInAppMessage();
	public String getInAppName();
	public String getAltMarketUrlFree();
	public String getMarketUrl();
	public int getBackgroundResource();
	public String getPushSenderMail();
	public String getInAppPrice();
	public String getInAppId();
	public String getPushSenderId();
	
	//-- Video splash
	public int getIntroFrameEnd();
	
	//-- Friend collection and push
	public String getWebTabUrl();
	public String getPushVersionId();

	//-- Libraries
    public PushSettings getPushConfig();
    public String getDirectoryName();
	
	//-- Resources
	public int getZipResourceId();

	//-- Activities
	public Class<?> getMainActivityClass();

    //-- Platform SDK
    public boolean hasExtensionFiles();
    public boolean hasCompressedFiles();
}
