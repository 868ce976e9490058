/*
 * Holds a MotionEvent and forwards reads to it; the getters here call the event's no-index getX
 * and getY, which read the first pointer.
 */
package com.gi.playinglibrary.core.utils.multitouch;

import android.view.MotionEvent;

/**
 * Wraps a MotionEvent; the base reads the first pointer only, IndexedMotionWrapper reads by index.
 */
public class MotionWrapper {

    protected MotionEvent event;

    protected MotionWrapper(MotionEvent event) {
        this.event = event;
    }

    /**
     * Always returns an IndexedMotionWrapper, so callers get that subclass's indexed reads.
     */
    public static MotionWrapper wrap(MotionEvent event) {
        return new IndexedMotionWrapper(event);
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getXAt(int index) {
        return event.getX();
    }

    public float getYAt(int index) {
        return event.getY();
    }
}
