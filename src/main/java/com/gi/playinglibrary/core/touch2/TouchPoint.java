/*
 * Immutable pair of float coordinates fixed in the constructor; TouchTracker builds one per
 * pointer from MotionEvent.getX(i) and getY(i).
 */
package com.gi.playinglibrary.core.touch2;

/**
 * A touch position in view coordinates.
 */
public class TouchPoint {

    private final float x;
    private final float y;

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
