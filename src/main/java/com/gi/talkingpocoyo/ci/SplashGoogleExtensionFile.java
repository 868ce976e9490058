package com.gi.talkingpocoyo.ci;

import com.gi.playinglibrary.markets.ci.extension.GooglePlayDefaultExtensionFileSplash;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Store-specific splash for a Google Play build that ships compressed expansion files. Subclasses
 * supply the expansion file list, the splash type and the next activity.
 */
public abstract class SplashGoogleExtensionFile extends GooglePlayDefaultExtensionFileSplash {
    @Override
    public boolean hasExtensionFiles() {
        return true;
    }

    @Override
    public boolean hasCompressedFiles() {
        return true;
    }

    @Override
    public String getAltMarketUrlPremium() {
        // Built from the running package name, so the link follows whichever package this build is
        // installed as.
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    @Override
    public String getPushSenderId() {
        return ".TalkingPocoyo";
    }

    @Override
    public boolean isUpdateCheckEnabled() {
        return false;
    }

    @Override
    public int getSplashDelayId() {
        return 121;
    }

    @Override
    public int getStoreType() {
        return 121;
    }

    @Override
    public int getTimeBetweenAds() {
        // Returns a splash drawable id from PocoyoConfig, not a time value, so callers receive a
        // resource id here.
        return PocoyoConfig.getInstance().getSplashDrawableId(context);
    }

    @Override
    public Integer getDefaultDataId() {
        return PocoyoConfig.DEFAULT_DATA_ID;
    }

    @Override
    public String getRemoteConfigUrl() {
        return "http://config-host.example/Playing/Config/Pocoyo/4.0/config_pocoyo.json";
    }

    @Override
    public Class<?> getMainActivityClass() {
        return PocoyoConfig.LAUNCH_ACTIVITY;
    }

    @Override
    public String getTapjoyKey() {
        return "45";
    }

    @Override
    public PushSettings getPushConfig() {
        // A fresh PushConfig is built on each call and given this splash as its argument.
        return new com.gi.talkingpocoyofree.push.PushConfig().buildNotification(this);
    }

    @Override
    public String getPublicKey() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhN4wcATVKmjjyTtODxQ6UPn+bz67Uw4qMYX/4EcjtBIcUKhHMYv6lQih0TrXvT+f2NKf1R0hFOEaBl/jb1jlOZviNsDKzjWaq7xfydmWV6+YodAJv6S7b4wWfjrHSyhwKW8bXJPhYVSGwFRrrxnaH3XylMau7RlfjY4PZ4DsfMzr74hEad0PdBdJnucS/bn/I7tRffpmG/jYEFCgrxZ52OoGfgLkbx3vpqWilZxdBmasVdVmvdNQKCCoBx9Gm4ureWGfceYqWXUPNGCIaB2eHKHFijQRLcxag3SFoFXDh2cFpBW5KMvmMzVW7kRJi3BXwv9ZbPZVktMD+KC3wWmWCQIDAQAB";
    }

    @Override
    public String getFlurryAppId() {
        // Returns the PushConfig sender id under the Flurry name.
        return new com.gi.talkingpocoyofree.push.PushConfig().getSenderId();
    }

    @Override
    public String getAarkiAppId() {
        // Returns the PushConfig support email under the Aarki name.
        return new com.gi.talkingpocoyofree.push.PushConfig().getSupportEmail();
    }

    @Override
    public int getBackgroundResource() {
        // Comes from the splash raw id lookup, not from a drawable.
        return PocoyoConfig.getInstance().getSplashRawId(context);
    }

    @Override
    public boolean isFriendCollectionEnabled() {
        return true;
    }

    @Override
    public String getInAppId() {
        return "pocoyo_premium";
    }

    @Override
    public String getMarketUrlPremium() {
        return "Pocoyo Premium";
    }

    @Override
    public int getSplashButtonId() {
        // Returns a drawable id from AppIds.AnimalDrawables rather than a view id.
        return PocoyoConfig.DEFAULT_THEME;
    }
}
