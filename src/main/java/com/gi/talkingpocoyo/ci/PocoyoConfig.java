/*
 * Holds the constants that the splash classes share, plus one lazily created instance. Through
 * that instance the splash classes call the inherited lookups getSplashDrawableId and
 * getExtensionFileId with their own context, and getExtensionFileName supplies the resource name
 * for the zip lookup.
 */
package com.gi.talkingpocoyo.ci;

import com.gi.playinglibrary.markets.ci.SplashResources;
import com.gi.talkingpocoyo.AppIds;
import com.gi.talkingpocoyo.Playing;

public class PocoyoConfig extends SplashResources {

    public static final int DEFAULT_DATA_ID = AppIds.RawIds.engineData;
    public static final Class<?> LAUNCH_ACTIVITY = Playing.class;
    public static final int DEFAULT_THEME = AppIds.AnimalDrawables.defaultTheme;

    /**
     * Set on the first getInstance call and returned by every later one; the private constructor
     * leaves getInstance as the only way to obtain it.
     */
    private static PocoyoConfig instance;

    private PocoyoConfig() {
    }

    public static PocoyoConfig getInstance() {
        if (instance == null) {
            instance = new PocoyoConfig();
        }
        return instance;
    }

    @Override
    protected String getExtensionFileName() {
        // SplashResources resolves the raw resource of this name.
        return "maincomgitalkingpocoyofree";
    }
}
