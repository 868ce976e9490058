/*
 * Exposes a view id, a text resource id and a text string through getters only; the class declares
 * no constructor or setters.
 */
package com.gi.androidutilitiesretro.gui.view;

public class FileInfo {

    private int viewId;

    private int textResId;

    private String text;

    public int getViewId() {
        return viewId;
    }

    public int getTextResId() {
        return textResId;
    }

    public String getText() {
        return text;
    }
}
