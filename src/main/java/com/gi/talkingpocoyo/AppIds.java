package com.gi.talkingpocoyo;

import com.gi.talkingpocoyofree.R;

/**
 * Ids of the app resources that the splash and push classes read, taken from the generated R.
 */
public final class AppIds
{
    public static final class RawIds
    {
        /** The engine plist (raw XML plist read by PlayingData). */
        public static final int engineData = R.raw.engine;
    }

    /**
     * Same simple name as the top-level AnimalDrawables; write AppIds.AnimalDrawables to be sure
     * of getting this one.
     */
    public static final class AnimalDrawables
    {
        public static final int defaultTheme = R.drawable.default_theme;
    }

    public static final class ResourceIds
    {
        public static final int message = R.string.push_message;
    }
}
