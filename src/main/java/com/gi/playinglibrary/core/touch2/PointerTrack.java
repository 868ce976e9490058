package com.gi.playinglibrary.core.touch2;

/**
 * One pointer that is down, with the action code it takes part in (a MotionEvent action value).
 */
public class PointerTrack {

    private final TouchPoint point;
    /**
     * A MotionEvent action code: the event's full action for the pointer going down, otherwise
     * ACTION_MOVE.
     */
    private final int state;

    public PointerTrack(TouchPoint point, int state) {
        this.point = point;
        this.state = state;
    }

    public TouchPoint getPoint() {
        return point;
    }

    public int getState() {
        return state;
    }
}
