package com.gi.talkingpocoyo.ci;

import android.app.Activity;

import com.gi.playinglibrary.markets.ci.AmazonDefaultSplash;

/**
 * Amazon splash with friend collection enabled and update checks disabled.
 */
public class SplashAmazon extends AmazonDefaultSplash {
    @Override
    public Class<?> getMainActivityClass()
    {
        return PocoyoConfig.LAUNCH_ACTIVITY;
    }

    @Override
    public int getBackgroundResource()
    {
        return PocoyoConfig.getInstance().getSplashRawId(context);
	}
	
	@Override
	public int getSplashButtonId()
	{
	    return PocoyoConfig.DEFAULT_THEME;
	}

    @Override
    public String getAltMarketUrlPremium() {
        return "http://www.amazon.com/gp/mas/dl/android?p="+getPackageName();
    }

    @Override
    public final String getMarketUrlPremium() {
        return "Pocoyo Premium";
    }

    @Override
    public final boolean isFriendCollectionEnabled() {
        return true;
    }

    @Override
    public boolean isUpdateCheckEnabled() {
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
    public int getStoreType() {
        return 121;
    }

    @Override
    public int getSplashDelayId() {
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
    public String getPushSenderId() {
        return ".TalkingPocoyo";
    }

    @Override
    public Integer getDefaultDataId() {
        return PocoyoConfig.DEFAULT_DATA_ID;
    }

    @Override
    public int getTimeBetweenAds() {
        return PocoyoConfig.getInstance().getSplashDrawableId(context);
	}
}
