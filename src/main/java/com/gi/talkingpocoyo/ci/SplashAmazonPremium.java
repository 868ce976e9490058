/*
 * Configures the premium Amazon splash with the same fixed values and PocoyoConfig lookups as the
 * default Amazon splash. It differs in two ways: in-app purchase is reported as disabled, and no
 * premium image resource is supplied. The expansion-file id and splash drawable come from the
 * PocoyoConfig singleton, using the inherited context. The launch activity class and default data
 * id are PocoyoConfig constants.
 */
package com.gi.talkingpocoyo.ci;

import android.app.Activity;

import com.gi.playinglibrary.markets.ci.AmazonPremiumSplash;

/**
 * Premium Amazon splash; unlike the default one, in-app purchase is disabled.
 */
public class SplashAmazonPremium extends AmazonPremiumSplash {
    @Override
    public Class<?> getMainActivityClass()
    {
        return PocoyoConfig.LAUNCH_ACTIVITY;
    }

    @Override
    public int getZipResourceId()
    {
        return PocoyoConfig.getInstance().getExtensionFileId(context);
    }

    @Override
    public String getMarketUrl() {
        return "http://www.amazon.com/gp/mas/dl/android?p="+getPackageName();
    }

    @Override
    public final String getInAppName() {
        return "Pocoyo Premium";
    }

    /**
     * Returns false, while the in-app id and name below keep the default splash's values. This
     * flag is the only in-app setting that differs between the two Amazon splashes.
     */
    @Override
    public final boolean isInAppEnabled() {
        return false;
    }

    @Override
    public boolean isVideoSplashEnabled() {
        return false;
    }

    @Override
    public boolean hasExtensionFiles() {
        return true;
    }

    @Override
    public final String getInAppId() {
        return "pocoyo_premium";
    }

    @Override
    public int getIntroFrameEnd() {
        return 121;
    }

    /**
     * Returns the same 121 as the end frame, matching the other splash classes.
     */
    @Override
    public int getIntroFrameStart() {
        return 121;
    }

    @Override
    public Class<? extends Activity> getNextActivityClass() {
        return null;
    }

    @Override
    public String getRemoteConfigUrl() {
        return "http://config.example/Playing/Config/Pocoyo/4.0/config_pocoyo.json";
    }

    @Override
    public String getDirectoryName() {
        return ".TalkingPocoyo";
    }

    @Override
    public Integer getDefaultDataId() {
        return PocoyoConfig.DEFAULT_DATA_ID;
    }

    @Override
    public int getBackgroundResource() {
        return PocoyoConfig.getInstance().getSplashDrawableId(context);
	}
}
