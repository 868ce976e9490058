/*
 * Fills in the Google Play default extension-file splash with this app's fixed values: store link,
 * storage directory, intro frames, remote config source, public key and in-app product. Resource
 * ids come from the PocoyoConfig singleton using the inherited context. Push settings, sender id
 * and mail each come from a freshly built PushConfig on every call. The class is abstract, so a
 * subclass such as SplashGoogleExtensionPocoyo supplies the expansion file list and its version.
 */
package com.gi.talkingpocoyo.ci;

import com.gi.playinglibrary.markets.ci.extension.GooglePlayDefaultExtensionFileSplash;
import com.gi.pushlibrary.registration.PushSettings;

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
    public String getMarketUrl() {
        // Appends the package name to a fixed store prefix, so package "com.example.app" yields
        // the prefix followed by "com.example.app".
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    @Override
    public String getDirectoryName() {
        // Every splash class here returns this same name, so changing it in only one class makes
        // the variants disagree.
        return ".TalkingPocoyo";
    }

    @Override
    public boolean isVideoSplashEnabled() {
        return false;
    }

    @Override
    public int getIntroFrameStart() {
        // Start and end share the value 121 here and in every other splash class, so a change to
        // one should be matched in the others.
        return 121;
    }

    @Override
    public int getIntroFrameEnd() {
        return 121;
    }

    @Override
    public int getBackgroundResource() {
        // The splash drawable, looked up by name in PocoyoConfig, so it is 0 when the app has no
        // drawable of that name.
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
        // Each call builds a new PushConfig and passes this splash to buildNotification; nothing
        // is kept between calls.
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
        // The raw resource of the bundled zip, looked up by name.
        return PocoyoConfig.getInstance().getExtensionFileId(context);
    }

    @Override
    public boolean isInAppEnabled() {
        return true;
    }

    @Override
    public String getInAppId() {
        // Pairs with getInAppName below; getPremiumImageResId reuses the default theme drawable id
        // from PocoyoConfig as the premium image.
        return "pocoyo_premium";
    }

    @Override
    public String getInAppName() {
        return "Pocoyo Premium";
    }

    @Override
    public int getPremiumImageResId() {
        return PocoyoConfig.DEFAULT_THEME;
    }
}
