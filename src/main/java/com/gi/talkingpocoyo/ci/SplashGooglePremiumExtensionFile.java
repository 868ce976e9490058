/*
 * Fills in the Google Play premium extension-file splash with the same fixed values as
 * SplashGoogleExtensionFile, including the public key and compressed-file flag, but with no in-app
 * product settings. It is abstract: SplashGooglePremiumExtensionPocoyo,
 * SplashMarketExtensionPocoyo and SplashMarketPremiumExtensionPocoyo extend it. They add the
 * expansion file list and its version, and the two market classes also set the store type. Ids
 * come from the PocoyoConfig singleton using the inherited context.
 */
package com.gi.talkingpocoyo.ci;

import com.gi.playinglibrary.markets.ci.extension.GooglePlayPremiumExtensionFileSplash;
import com.gi.pushlibrary.registration.PushSettings;

public abstract class SplashGooglePremiumExtensionFile extends GooglePlayPremiumExtensionFileSplash {
    @Override
    public boolean hasExtensionFiles() {
        return true;
    }

    @Override
    public boolean hasCompressedFiles() {
        return true;
    }

    @Override
    public String getMarketUrl() {
        // Appends the package name to the same Google Play prefix the other Google splash classes
        // use.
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
        // A new PushConfig is built per call, and getPushSenderId and getPushSenderMail each build
        // their own separate instance.
        return new com.gi.talkingpocoyofree.push.PushConfig().buildNotification(this);
    }

    @Override
    public String getPublicKey() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhN4wcATVKmjjyTtODxQ6UPn+bz67Uw4qMYX/4EcjtBIcUKhHMYv6lQih0TrXvT+f2NKf1R0hFOEaBl/jb1jlOZviNsDKzjWaq7xfydmWV6+YodAJv6S7b4wWfjrHSyhwKW8bXJPhYVSGwFRrrxnaH3XylMau7RlfjY4PZ4DsfMzr74hEad0PdBdJnucS/bn/I7tRffpmG/jYEFCgrxZ52OoGfgLkbx3vpqWilZxdBmasVdVmvdNQKCCoBx9Gm4ureWGfceYqWXUPNGCIaB2eHKHFijQRLcxag3SFoFXDh2cFpBW5KMvmMzVW7kRJi3BXwv9ZbPZVktMD+KC3wWmWCQIDAQAB";
    }

    @Override
    public String getPushSenderId() {
        // The PushConfig sender id.
        return new com.gi.talkingpocoyofree.push.PushConfig().getSenderId();
    }

    @Override
    public String getPushSenderMail() {
        // The PushConfig support email.
        return new com.gi.talkingpocoyofree.push.PushConfig().getSupportEmail();
    }

    @Override
    public int getZipResourceId() {
        // Same singleton and inherited context as getBackgroundResource.
        return PocoyoConfig.getInstance().getExtensionFileId(context);
    }
}
