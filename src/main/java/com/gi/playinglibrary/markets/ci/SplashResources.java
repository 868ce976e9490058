package com.gi.playinglibrary.markets.ci;

import android.content.Context;

/**
 * Extension file splashes resources
 */
public abstract class SplashResources {

    /**
     * Obtain the splash image resource id
     *
     * @param context Context
     * @return Image resource id
     */
    public int getSplashDrawableId(Context context) {
        // getIdentifier returns 0 when no drawable named "splash" exists in the app package, so
        // callers must treat 0 as no splash image.
        return context.getResources().getIdentifier(
                "splash",
                "drawable",
                context.getPackageName());
    }

    /**
     * Obtain the extension file id
     *
     * @param context Context
     * @return Extension file id
     */
    public int getExtensionFileId(Context context) {
        // The lookup name comes from the subclass; a missing raw resource yields 0 rather than an
        // exception.
        return context.getResources().getIdentifier(
                getExtensionFileName(),
                "raw",
                context.getPackageName());
    }

    /**
     * Obtain the name of the extension file
     *
     * @return Name of the extension file
     */
    protected abstract String getExtensionFileName();
}
