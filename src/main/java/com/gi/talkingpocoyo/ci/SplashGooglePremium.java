/*
 * Configures the Google Play premium splash with this app's fixed values. Unlike the
 * extension-file bases, it reports hasCompressedFiles as false and overrides no public key or
 * in-app settings. Its store link, directory, intro frames, remote config and activity class match
 * the other splash classes. Resource ids come from the PocoyoConfig singleton with the inherited
 * context, and push values come from a new PushConfig on every call.
 */
package com.gi.talkingpocoyo.ci;

import android.app.Activity;

import com.gi.playinglibrary.markets.ci.GooglePlayPremiumSplash;
import com.gi.pushlibrary.registration.PushSettings;

public class SplashGooglePremium extends GooglePlayPremiumSplash {
    @Override
    public boolean hasExtensionFiles() {
        return true;
    }

    @Override
    public boolean hasCompressedFiles() {
        // False here, whereas both extension-file bases return true.
        return false;
    }

    @Override
    public String getMarketUrl() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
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
    public int getIntroFrameStart() {
        return 121;
    }

    @Override
    public int getIntroFrameEnd() {
        return 121;
    }

    @Override
    public int getBackgroundResource() {
        // The splash drawable, looked up by name in PocoyoConfig.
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
    public String getPushVersionId() {
        return "45";
    }

    @Override
    public PushSettings getPushConfig() {
        return new com.gi.talkingpocoyofree.push.PushConfig().buildNotification(this);
    }

    @Override
    public String getPushSenderId() {
        // The PushConfig sender id.
        return new com.gi.talkingpocoyofree.push.PushConfig().getSenderId();
    }

    @Override
    public Class<? extends Activity> getNextActivityClass() {
        // Null, as in every splash class here.
        return null;
    }

    @Override
    public String getPushSenderMail() {
        // The PushConfig support email.
        return new com.gi.talkingpocoyofree.push.PushConfig().getSupportEmail();
    }

    @Override
    public int getZipResourceId() {
        // Uses the same PocoyoConfig instance and inherited context as getBackgroundResource.
        return PocoyoConfig.getInstance().getExtensionFileId(context);
    }
}
