package com.gi.playinglibrary.markets.ci.extension;

import com.gi.playinglibrary.ExtensionFileVideoSplashBaseActivity;
import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;

/**
 * Premium Google Play variant: identical to the default one except that ads and wake lock are off
 * and the splash button id is fixed at 0.
 */
public abstract class GooglePlayPremiumExtensionFileSplash extends ExtensionFileVideoSplashBaseActivity {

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
        // Ads are off here, which is the main difference from the default variant.
        return false;
    }

    @Override
    public String getTapjoyId() {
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
        // Wake lock is off here, unlike the default variant.
        return false;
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
        return "";
    }

    @Override
    public String getMarketUrlPremium() {
        return "";
    }

    @Override
    public String getMarketUrlFree() {
        return getString(AppResources.Strings.marketUrlFree);
    }

    @Override
    public String getAarkiSecKey() {
        return "2,99";
    }

    @Override
    public boolean isMinigamesEnabled() {
        return true;
    }

    /**
     * Declared final so subclasses cannot bring back a splash button id; 0 is never a valid
     * resource id.
     */
    @Override
    public final int getSplashButtonId() {
        return 0;
    }

}
