/*
 * Configures the NookDefaultSplash with this app's values: extension files on, no video splash,
 * the shared intro frame value, directory name and remote config source. Ids are looked up through
 * the PocoyoConfig singleton with the inherited context. No push or compressed-file settings are
 * overridden, so those come from NookDefaultSplash.
 */
package com.gi.talkingpocoyo.ci;

import android.app.Activity;

import com.gi.playinglibrary.markets.ci.NookDefaultSplash;

public class SplashNook extends NookDefaultSplash {
    @Override
    public boolean hasExtensionFiles() {
        return true;
    }

    @Override
    public Class<? extends Activity> getNextActivityClass() {
        return null;
    }

    @Override
    public String getMarketUrl() {
        // Builds the store link by appending the package name to the same prefix SplashSamsung
        // uses, not the Google Play one.
        return "http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName();
    }

    @Override
    public String getDirectoryName() {
        return ".TalkingPocoyo";
    }

    @Override
    public boolean isVideoSplashEnabled() {
        return false;
    }

    @Override
    public int getBackgroundResource() {
        // The splash drawable, looked up by name in PocoyoConfig.
        return PocoyoConfig.getInstance().getSplashDrawableId(context);
    }

    @Override
    public int getIntroFrameStart() {
        // Start and end are both 121, matching every other splash class here.
        return 121;
    }

    @Override
    public int getIntroFrameEnd() {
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
    public int getZipResourceId() {
        // Uses the same PocoyoConfig instance and inherited context as getBackgroundResource.
        return PocoyoConfig.getInstance().getExtensionFileId(context);
    }
}
