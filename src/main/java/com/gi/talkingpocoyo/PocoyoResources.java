package com.gi.talkingpocoyo;

import com.gi.talkingpocoyofree.R;

/**
 * Ids of the app resources that the billing screens of the app read, taken from the generated R.
 */
public final class PocoyoResources
{
    public static final class BackgroundIds
    {
        public static final int BACKGROUND = R.drawable.restore_background;
    }
}
