package com.gi.androidutilitiesretro.gui.view;

/**
 * Immutable record of a view id, a resource id and a visibility mode.
 */
public class ViewState {

    public enum Visibility {
        SRC, BACKGROUND, INVISIBLE, GONE;
    }

    private int viewId;

    private int resId;

    private Visibility visibility;

    public ViewState(int viewId, int resId, Visibility visibility) {
        this.viewId = viewId;
        this.resId = resId;
        this.visibility = visibility;
    }

    public int getViewId() {
        return viewId;
    }

    public int getResId() {
        return resId;
    }

    public Visibility getVisibility() {
        return visibility;
    }

}
