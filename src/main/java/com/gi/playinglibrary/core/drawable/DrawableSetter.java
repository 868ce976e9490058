package com.gi.playinglibrary.core.drawable;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Sets a drawable on an image view when run.
 *
 **/
public class DrawableSetter implements Runnable {

    /**
     * Null is allowed; run then does nothing.
     */
    private ImageView imageView;

    private Drawable drawable;


    /**
     * Constructor.
     * @param view view
     * @param draw draw
     */
    public DrawableSetter(ImageView view, Drawable draw) {

        imageView = view;
        drawable = draw;

    }


    /**
     * Meant to be posted to the UI thread, since the view is changed here.
     */
    @Override
    public void run() {

        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }

    }
}
