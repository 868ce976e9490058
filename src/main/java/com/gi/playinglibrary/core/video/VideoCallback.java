/*
 * Base class whose subclasses supply one no-argument callback method to run.
 */
package com.gi.playinglibrary.core.video;

public abstract class VideoCallback {

    private static final String TAG = VideoCallback.class.getSimpleName();

    public abstract void callback();
}
