/*
 * Reuses the Google Play premium extension-file setup for a store other than Google Play. It
 * reports StoreType.Others, installs MultiDex on attach, and declares one expansion file whose
 * version is the fixed 8442050 from getExpansionVersion.
 */
package com.gi.talkingpocoyo.ci;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.gi.expansionfileslibrary.model.ExpansionFileInfo;
import com.gi.playinglibrary.SplashController;

public class SplashMarketExtensionPocoyo extends SplashGooglePremiumExtensionFile {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is set before the secondary dex
        // files are loaded.
        MultiDex.install(base);
    }

    @Override
    public ExpansionFileInfo[] getExpansionFiles() {
        // The version comes from getExpansionVersion(), so changing that value also changes the file
        // version.
        return new ExpansionFileInfo[] {
                new ExpansionFileInfo(true, getExpansionVersion(), 94833987L),
        };
    }

    @Override
    public SplashController.StoreType getStoreType() {
        // Replaces the inherited store type, while the market URL, directory and every other value
        // still come from SplashGooglePremiumExtensionFile.
        return SplashController.StoreType.Others;
    }

    @Override
    public int getExpansionVersion() {
        return 8442050;
    }

    @Override
    public Class<? extends Activity> getNextActivityClass() {
        return null;
    }
}
