/*
 * Pairs a view id with the click listener meant for it; both are set once in the constructor and
 * only read afterwards.
 */
package com.gi.androidutilitiesretro.gui.view;

import android.view.View;

public class ButtonConfig {

    private int id;

    private View.OnClickListener clickListener;

    public ButtonConfig(int id, View.OnClickListener clickListener) {
        this.id = id;
        this.clickListener = clickListener;
    }

    public int getId() {
        return id;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

}
