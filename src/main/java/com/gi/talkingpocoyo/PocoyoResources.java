package com.gi.talkingpocoyo;

import com.gi.talkingpocoyofree.R;

/**
 * Ids of the app resources that the main screen and the billing screens of the app read, taken from the generated R.
 */
public final class PocoyoResources
{
    public static final class BackgroundIds
    {
        public static final int BACKGROUND = R.drawable.restore_background;
    }

    public static final class Layouts
    {
        /**
         * The main screen's layout, set as layoutId in Playing.setupContentView.
         */
        public static final int playing = R.layout.playing;
    }
}
