package com.gi.talkingpocoyo.ci;

import android.app.Activity;

import com.gi.playinglibrary.markets.ci.SamsungDefaultSplash;

/**
 * Samsung splash. Its overrides match SplashNook, including the Amazon market link.
 */
public class SplashSamsung extends SamsungDefaultSplash {
    @Override
    public boolean hasExtensionFiles() {
        return true;
    }

    @Override
    public Class<? extends Activity> getNextActivityClass() {
        return null;
    }

    @Override
    public String getAltMarketUrlPremium() {
        return "http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName();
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
    public int getTimeBetweenAds() {
        // Returns a splash drawable id under the ad-timing name.
        return PocoyoConfig.getInstance().getSplashDrawableId(context);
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
    public int getBackgroundResource() {
        // Raw splash resource for this build.
        return PocoyoConfig.getInstance().getSplashRawId(context);
    }
}
