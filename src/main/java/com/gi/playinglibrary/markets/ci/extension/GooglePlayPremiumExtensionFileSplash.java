package com.gi.playinglibrary.markets.ci.extension;

import com.gi.playinglibrary.ExtensionFileVideoSplashBaseActivity;
import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;

/**
 * Premium Google Play variant: identical to the default one except that friend collection and ads
 * are off and the premium image id is fixed at 0.
 */
public abstract class GooglePlayPremiumExtensionFileSplash extends ExtensionFileVideoSplashBaseActivity {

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
        // The friend collection is off here, which is the main difference from the default variant.
        return false;
    }

    @Override
    public String getWebTabUrl() {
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
        // Ads are off here, unlike the default variant.
        return false;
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
        return "";
    }

    @Override
    public String getInAppName() {
        return "";
    }

    @Override
    public String getInAppMessage() {
        return getString(AppResources.Strings.inAppMessage);
    }

    @Override
    public String getInAppPrice() {
        return "2,99";
    }

    @Override
    public boolean isMinigamesEnabled() {
        return true;
    }

    /**
     * Declared final so subclasses cannot bring back a premium image id; 0 is never a valid
     * resource id.
     */
    @Override
    public final int getPremiumImageResId() {
        return 0;
    }

}
