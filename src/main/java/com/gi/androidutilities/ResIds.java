/*
 * Holds fixed integer ids for a dialog's edit text and error message, plus aliases to the app's
 * tab animation resources.
 */
package com.gi.androidutilities;

public final class ResIds {

    public static final class Ids {

        public static final int dialogEditText = 2131034112;

        public static final int dialogErrorMessage = dialogEditText+1;

        public static final int tabsIn = com.gi.talkingpocoyofree.R.anim.tabs_in;

        public static final int tabsOut = com.gi.talkingpocoyofree.R.anim.tabs_out;
    }
}
