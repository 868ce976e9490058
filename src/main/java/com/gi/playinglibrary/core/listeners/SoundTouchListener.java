/*
 * Plays a sound cue when a finger enters the rectangle of a frame in the current gallery scene.
 * The zone group is read once, in the constructor, from the sound manager's current view.
 * soundEnabled is retried on each touch until layoutItems returns true. A down or move inside a
 * frame plays that frame's cue once, and lastZoneId blocks repeats until the finger reaches a
 * different frame or lifts.
 */
package com.gi.playinglibrary.core.listeners;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gi.playinglibrary.core.data.KeyFrame;
import com.gi.playinglibrary.core.data.SceneData;
import com.gi.playinglibrary.core.utils.GalleryController;
import com.gi.playinglibrary.core.utils.SoundManager;

public class SoundTouchListener implements View.OnTouchListener {

    private boolean soundEnabled;

    /*
     * Plays the sound of each touched zone.
     */
    private SoundManager soundManager;

    /**
     * Key of the last zone cued. It is reset to -1 on ACTION_UP so that touching the same zone
     * again plays it.
     */
    private int lastZoneId = -1;

    /**
     * Set only in the constructor. If the manager or its view was null then, it stays null and no
     * cue ever plays.
     */
    private SceneData zoneGroup;


    public SoundTouchListener(SoundManager soundManager) {

        this.soundEnabled = false;
        this.soundManager = soundManager;

        if (soundManager != null) {

            GalleryController view = soundManager.getCurrentView();

            if (view != null) {
                this.zoneGroup = view.getData();
            }

        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Always true, which consumes the down event so that the following move and up events
        // reach this listener.
        boolean res = true;

        int action = event.getAction();

        if (!soundEnabled && soundManager != null) {

            GalleryController view = soundManager.getCurrentView();
            if (view != null) {
                // Asked again on every touch until it reports true, and never re-checked after
                // that.
                soundEnabled = view.layoutItems();
            }

        }

        // ACTION_DOWN && ACTION_MOVE
        if (v.getVisibility() == View.VISIBLE && soundEnabled && soundManager != null && zoneGroup != null
            && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {

            float x = event.getX();
            float y = event.getY();

            for (KeyFrame zone : zoneGroup.getFrames()) {

                // Edges are inclusive: a zone with left 10 and width 50 matches x from 10 to 60.
                if (zone.zoneLeft <= x && zone.zoneLeft + zone.zoneWidth >= x
                    && zone.zoneTop <= y && zone.zoneTop + zone.zoneHeight >= y) {

                    try {

                        int zoneKey = zone.getKey();
                        // Staying in the same zone plays nothing. The break stops at the first
                        // different zone, so overlapping zones yield one cue.
                        if (lastZoneId != zoneKey) {

                            // SoundManager reproducing cue.
                            lastZoneId = zoneKey;
                            soundManager.playCue(zoneKey, 0L);
                            break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        } else {

            // Also logged for any action other than down or move, not only when the manager is
            // missing.
            Log.d(SoundTouchListener.this.getClass().getCanonicalName(), "SoundManager no válido.");

        }

        if (action == MotionEvent.ACTION_UP) {
            lastZoneId = -1;
        }

        return res;

    }

}
