/*
 * Concrete Google Play premium extension-file splash that differs from SplashGoogleExtensionPocoyo
 * only in its base class. It has the same MultiDex setup, one expansion file at version 8442050,
 * and no next activity.
 */
package com.gi.talkingpocoyo.ci;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.gi.expansionfileslibrary.model.ExpansionFileInfo;

public class SplashGooglePremiumExtensionPocoyo extends SplashGooglePremiumExtensionFile {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is set before the secondary dex
        // files are loaded.
        MultiDex.install(base);
    }

    @Override
    public ExpansionFileInfo[] getExpansionFiles() {
        // The main file's version is taken from getExpansionVersion(), so both values change together.
        return new ExpansionFileInfo[] {
                new ExpansionFileInfo(true, getExpansionVersion(), 94833987L),
        };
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
