package com.gi.playinglibrary;

import android.app.Activity;

import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Configuration a splash activity provides to SplashController: layout, navigation target, feature
 * flags, store URLs and ad or push identifiers.
 */
public interface SplashSettings {

    public Integer getSplashTextId();
	public Class<? extends Activity> getNextActivityClass();
	public FriendCollectionManager.FriendCollectionTab getFriendCollectionSource();
	public SplashController.StoreType getSplashLayout();
	public long getShortTimeoutMillis();
    public int getSplashType();
	
    public int getSplashDelayId();
	public int getSplashButtonId();
	public boolean isMinigamesEnabled();

	//-- APP settings
	public Integer getDefaultDataId();
    public boolean isFriendCollectionEnabled();
	public boolean isAdsEnabled();
	public boolean isTapjoyEnabled();
	public boolean isStartappEnabled();
	public boolean isUpdateCheckEnabled();
	
	public boolean isMarketReferenceEnabled();
	public boolean isAlternateMarket();
	public boolean isWakeLockEnabled();
	public boolean hasObbFiles();
	
	//-- App data
	public String getMarketUrlFree();
	public String getMarketUrlPremium();
	public String getAltMarketUrlFree();
	public String getAltMarketUrlPremium();
	public int getTimeBetweenAds();
	public String getAarkiAppId();
	public String getAarkiSecKey();
	public String getInAppId();
	public String getFlurryAppId();
	
	//-- FriendCollection
	public int getStoreType();
	
	//-- Ads
	public String getTapjoyId();
	public String getTapjoyKey();

	//-- Libraries
    public PushSettings getPushConfig();
    public String getPushSenderId();
	
	//-- Resources
	public int getBackgroundResource();

	//-- Activities
	public Class<?> getMainActivityClass();

    //-- Platform SDK
    public boolean hasExtensionFiles();
    public boolean hasCompressedFiles();
}
