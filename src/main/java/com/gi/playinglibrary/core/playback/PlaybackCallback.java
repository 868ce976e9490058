package com.gi.playinglibrary.core.playback;

import com.gi.playinglibrary.callback.PlayingCallback;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.utils.SoundManager;

/**
 * Releases the music player when the callback fires.
 */
public class PlaybackCallback implements PlayingCallback {

    private static final String TAG = PlaybackCallback.class.getSimpleName();
    private AnimationSurfaceView controller;

    public PlaybackCallback(AnimationSurfaceView controller) {
        this.controller = controller;
    }

    /**
     * Stops the music player through the controller's sound manager and lets the next animation
     * start.
     */
    @Override
    public boolean handleEvent() {

        // A null controller makes this a no-op.
        if (controller != null) {
            try {

                SoundManager soundManager = controller.getSoundPlayer();
                soundManager.releasePlayer(soundManager.getMusicPlayer(), false);
            } catch (Exception e) {
                // Any failure, including a null sound manager, is swallowed so the callback never
                // throws.
                e.printStackTrace();
            }
        }

        return true;
    }
}
