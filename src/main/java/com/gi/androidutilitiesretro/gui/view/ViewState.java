package com.gi.androidutilitiesretro.gui.view;

/**
 * Immutable record of a label resource id, a priority and a visibility mode. Nothing here checks
 * or orders by priority.
 */
public class ViewState {

    public enum Visibility {
        SRC, BACKGROUND, INVISIBLE, GONE;
    }

    private int labelId;

    private int priority;

    private Visibility visibility;

    public ViewState(int labelId, int priority, Visibility visibility) {
        this.labelId = labelId;
        this.priority = priority;
        this.visibility = visibility;
    }

    public int getLabelId() {
        return labelId;
    }

    public int getPriority() {
        return priority;
    }

    public Visibility getVisibility() {
        return visibility;
    }

}
