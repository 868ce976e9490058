package com.gi.playinglibrary.core.utils.multitouch;

import android.view.MotionEvent;

/**
 * Implementation of {@link MotionWrapper} that reads coordinates by pointer index.
 */
public class IndexedMotionWrapper extends MotionWrapper {

    /**
     * Index is a pointer index into the wrapped event, valid from 0 to pointer count minus one.
     */
    protected IndexedMotionWrapper(MotionEvent event) {
        super(event);
    }

    @Override
    public float getXAt(int index) {
        return event.getX(index);
    }

    @Override
    public float getYAt(int index) {
        return event.getY(index);
    }
}
