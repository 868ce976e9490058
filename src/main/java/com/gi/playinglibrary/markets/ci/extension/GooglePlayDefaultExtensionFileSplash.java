package com.gi.playinglibrary.markets.ci.extension;

import com.gi.playinglibrary.ExtensionFileVideoSplashBaseActivity;
import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;

/**
 * Google Play store variant with ads and wake lock turned on; every setting is a fixed constant,
 * and subclasses still have to supply the remaining abstract members.
 */
public abstract class GooglePlayDefaultExtensionFileSplash extends ExtensionFileVideoSplashBaseActivity {

    @Override
    public SplashController.StoreType getSplashLayout() {
        return SplashController.StoreType.Google;
    }

    protected boolean isVideoEnabled() {
        return true;
    }

    protected boolean isExtensionFileEnabled() {
        return true;
    }

    @Override
    public boolean isAdsEnabled() {
        return true;
    }

    @Override
    public String getTapjoyId() {
        // Returns null although Tapjoy is enabled below, so callers reading the id must handle
        // null.
        return null;
    }

    @Override
    public boolean isTapjoyEnabled() {
        return true;
    }

    @Override
    public boolean isStartappEnabled() {
        return true;
    }

    @Override
    public boolean isMarketReferenceEnabled() {
        return true;
    }

    @Override
    public boolean isWakeLockEnabled() {
        return true;
    }

    @Override
    public boolean hasObbFiles() {
        return true;
    }

    @Override
    public boolean isAlternateMarket() {
        return true;
    }

    @Override
    public boolean isFriendCollectionEnabled() {
        return false;
    }

    @Override
    public FriendCollectionManager.FriendCollectionTab getFriendCollectionSource() {
        return FriendCollectionManager.DEFAULT_TAB;
    }

    @Override
    public String getAltMarketUrlFree() {
        // The empty string is returned while isAlternateMarket is true, so callers cannot count on
        // a usable alternate URL.
        return "";
    }

    @Override
    public String getMarketUrlPremium() {
        return "";
    }

    @Override
    public String getMarketUrlFree() {
        // Only the free market URL comes from resources; the premium one stays empty.
        return getString(AppResources.Strings.marketUrlFree);
    }

    @Override
    public String getAarkiSecKey() {
        // This value is passed through as it stands.
        return "2,99";
    }

    @Override
    public boolean isMinigamesEnabled() {
        return true;
    }

}
