package com.gi.talkingpocoyo.ci;

import android.app.Activity;

import com.gi.playinglibrary.markets.ci.GooglePlayPremiumSplash;
import com.gi.pushlibrary.registration.PushSettings;

/**
 * Google Play premium splash. Expansion files are declared but not compressed, unlike the
 * extension-file variants.
 */
public class SplashGooglePremium extends GooglePlayPremiumSplash {
    @Override
    public boolean hasExtensionFiles() {
        return true;
    }

    @Override
    public boolean hasCompressedFiles() {
        // False here, while both extension-file bases return true.
        return false;
    }

    @Override
    public String getAltMarketUrlPremium() {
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
        // Returns a splash drawable id, not a time value.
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
        // Push settings come from a newly built PushConfig on each call.
        return new com.gi.talkingpocoyofree.push.PushConfig().buildNotification(this);
    }

    @Override
    public String getFlurryAppId() {
        // Uses the PushConfig sender id as the Flurry id.
        return new com.gi.talkingpocoyofree.push.PushConfig().getSenderId();
    }

    @Override
    public Class<? extends Activity> getNextActivityClass() {
        return null;
    }

    @Override
    public String getAarkiAppId() {
        // Uses the PushConfig support email as the Aarki id.
        return new com.gi.talkingpocoyofree.push.PushConfig().getSupportEmail();
    }

    @Override
    public int getBackgroundResource() {
        return PocoyoConfig.getInstance().getSplashRawId(context);
    }
}
