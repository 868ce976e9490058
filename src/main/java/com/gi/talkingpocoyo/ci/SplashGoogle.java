/*
 * Configures the Google Play default splash, adding multidex setup and push registration settings
 * to the hooks the other splashes share. The push version id is fixed. The push settings, sender
 * id and support mail each come from a newly created PushConfig. In-app purchase is on with a
 * fixed id and name, and the store link uses the Play details URL plus the package name. The zip
 * resource id and background drawable are resolved through the PocoyoConfig singleton with the
 * inherited context.
 */
package com.gi.talkingpocoyo.ci;

import android.app.Activity;
import android.content.Context;

import com.gi.playinglibrary.markets.ci.GooglePlayDefaultSplash;
import com.gi.pushlibrary.registration.PushSettings;

public class SplashGoogle extends GooglePlayDefaultSplash
{

    @Override
    protected void attachBaseContext(Context base)
    {
        // The super call comes first so the base context is attached before MultiDex.install runs
        // on it.
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(base);
    }
    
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
    public String getPushVersionId() {
        return "45";
    }

    @Override
    public PushSettings getPushConfig() {
        // Builds a new PushConfig on each call and passes this activity to buildNotification to
        // produce the settings.
        return new com.gi.talkingpocoyofree.push.PushConfig().buildNotification(this);
    }

    @Override
    public String getPushSenderId() {
        // A fresh PushConfig again, as for the support mail below, so the three push methods share
        // no instance.
        return new com.gi.talkingpocoyofree.push.PushConfig().getSenderId();
    }

    @Override
    public String getPushSenderMail() {
        return new com.gi.talkingpocoyofree.push.PushConfig().getSupportEmail();
    }

    @Override
	public boolean hasExtensionFiles()
	{
		return true;
	}

    /**
     * Expansion files are on but compressed files are off, and this is the only splash here that
     * overrides this hook.
     */
    @Override
    public boolean hasCompressedFiles()
    {
        return false;
    }

    @Override
    public String getMarketUrl() {
        return "https://play.google.com/store/apps/details?id="+getPackageName();
    }

    @Override
    public boolean isInAppEnabled() {
        return true;
    }

    @Override
    public boolean isVideoSplashEnabled() {
        return false;
    }

    @Override
    public int getIntroFrameStart() {
        // Start and end both return 121, matching the other splash classes.
        return 121;
    }

    @Override
    public int getIntroFrameEnd() {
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
        // The splash drawable, looked up by name in PocoyoConfig.
        return PocoyoConfig.getInstance().getSplashDrawableId(context);
	}

    @Override
    public int getPremiumImageResId() {
        return PocoyoConfig.DEFAULT_THEME;
    }

    @Override
    public String getInAppId() {
        return "pocoyo_premium";
    }

    @Override
    public String getInAppName() {
        return "Pocoyo Premium";
    }
}
