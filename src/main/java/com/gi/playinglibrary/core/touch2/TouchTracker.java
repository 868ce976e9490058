package com.gi.playinglibrary.core.touch2;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pointers that are down after each touch event. The pointer that has just gone down
 * carries the event's action (ACTION_DOWN, or ACTION_POINTER_DOWN with its index), the others
 * ACTION_MOVE. Once the last pointer is up the list is empty.
 */
public class TouchTracker implements View.OnTouchListener {

    /**
     * Replaced, not cleared, on every event, so a list handed out earlier keeps its old pointers.
     */
    protected List<PointerTrack> trackers;

    public TouchTracker() {
        trackers = new ArrayList<PointerTrack>();
    }

    public boolean onTouch(View view, MotionEvent event) {

        int action = event.getAction();
        // Drops the pointer index bits so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever pointer they concern.
        int masked = action & MotionEvent.ACTION_MASK;
        int index = event.getActionIndex();

        trackers = new ArrayList<PointerTrack>();

        if (masked == MotionEvent.ACTION_UP || masked == MotionEvent.ACTION_CANCEL) {
            return true;
        }

        for (int i = 0; i < event.getPointerCount(); i++) {

            // The pointer lifting on ACTION_POINTER_UP is still counted by the event but is no
            // longer down.
            if (masked == MotionEvent.ACTION_POINTER_UP && i == index) {
                continue;
            }

            boolean goingDown = (masked == MotionEvent.ACTION_DOWN || masked == MotionEvent.ACTION_POINTER_DOWN)
                    && i == index;

            // The unmasked action is kept, so the pointer index stays readable from the state.
            trackers.add(new PointerTrack(new TouchPoint(event.getX(i), event.getY(i)),
                    goingDown ? action : MotionEvent.ACTION_MOVE));
        }

        return true;
    }
}
