package com.gi.playinglibrary.markets.ci.extension;

import com.gi.playinglibrary.ExtensionFileVideoSplashBaseActivity;
import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;

/**
 * Google Play store variant with friend collection and ads turned on; every setting is a fixed constant,
 * and subclasses still have to supply the remaining abstract members.
 */
public abstract class GooglePlayDefaultExtensionFileSplash extends ExtensionFileVideoSplashBaseActivity {

    @Override
    public SplashController.StoreType getStoreType() {
        return SplashController.StoreType.Google;
    }

    protected boolean isVideoEnabled() {
        return true;
    }

    protected boolean isExtensionFileEnabled() {
        return true;
    }

    @Override
    public boolean isFriendCollectionEnabled() {
        return true;
    }

    @Override
    public String getWebTabUrl() {
        // Returns null although the Talking Toys tab is shown below, so callers reading the URL must
        // handle null.
        return null;
    }

    @Override
    public boolean isTalkingToysTabShown() {
        return true;
    }

    @Override
    public boolean isTapTapKidsTabShown() {
        return true;
    }

    @Override
    public boolean isPushEnabled() {
        return true;
    }

    @Override
    public boolean isAdsEnabled() {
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
    public boolean isInAppEnabled() {
        return false;
    }

    @Override
    public FriendCollectionManager.FriendCollectionTab getFriendCollectionSource() {
        return FriendCollectionManager.DEFAULT_TAB;
    }

    @Override
    public String getAltMarketUrlFree() {
        // The empty string is returned, and nothing reads this value, so callers cannot count on
        // a usable alternate URL.
        return "";
    }

    @Override
    public String getInAppName() {
        return "";
    }

    @Override
    public String getInAppMessage() {
        // Only the in-app message comes from resources; the in-app name stays empty.
        return getString(AppResources.Strings.inAppMessage);
    }

    @Override
    public String getInAppPrice() {
        // This value is passed through as it stands.
        return "2,99";
    }

    @Override
    public boolean isMinigamesEnabled() {
        return true;
    }

}
