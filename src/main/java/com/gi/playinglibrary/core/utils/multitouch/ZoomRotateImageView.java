/*
 * Lets an image be dragged with one finger and zoomed and rotated with two, by rebuilding one
 * Matrix that the ImageView draws through. Each gesture starts by copying the current imageMatrix
 * into savedMatrix. Every move event then resets imageMatrix to that snapshot and applies the
 * translate, scale or rotate measured from the gesture's start, so changes do not pile up between
 * moves. touchMode, startPoint, midPoint, baseDistance and startAngle carry gesture state from one
 * event to the next. fitBitmap sets a bitmap, then scales and centres it for the given screen
 * size.
 */
package com.gi.playinglibrary.core.utils.multitouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class ZoomRotateImageView extends ImageView {
    /**
     * The transform currently shown; it is changed in place and passed to setImageMatrix after
     * every touch event.
     */
    Matrix imageMatrix = new Matrix();
    /**
     * Snapshot of imageMatrix taken when a drag or pinch begins; move handling restarts from it
     * each time.
     */
    Matrix savedMatrix = new Matrix();
    // 0 = idle, 1 = drag, 2 = pinch zoom / rotate
    int touchMode = 0;
    /**
     * Where the first finger went down, used both for the drag offset and for the tap test on
     * release.
     */
    PointF startPoint = new PointF();
    /**
     * Pivot for pinch scaling and rotation, set once when the second finger lands; fitBitmap also
     * scales about it, so it is the origin until a pinch has set it.
     */
    PointF midPoint = new PointF();
    /**
     * Finger spacing at the start of a pinch; a move's scale is the current spacing divided by
     * this.
     */
    float baseDistance = 1f;
    /**
     * Angle in degrees of the line between the two fingers at the pinch's first move; 0 means not
     * yet recorded.
     */
    float startAngle = 0;
    Context context;

    ImageButton popUpButton;

    public ZoomRotateImageView(Context context) {
        super(context);
        super.setClickable(true);
        this.context = context;
        imageMatrix.setTranslate(1f, 1f);
        setImageMatrix(imageMatrix);
        // The MATRIX scale type makes the ImageView draw through imageMatrix; other scale types
        // would ignore it.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final MotionWrapper m = MotionWrapper.wrap(event);
                switch (m.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(imageMatrix);
                        startPoint.set(m.getX(), m.getY());
                        touchMode = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Two fingers closer than 10 pixels leave the gesture as a drag, which
                        // also keeps baseDistance away from zero before it is used as a divisor.
                        baseDistance = spacing(m);
                        if (baseDistance > 10f) {
                            savedMatrix.set(imageMatrix);
                            midPoint(midPoint, m);
                            touchMode = 2;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Tap test: down at (100,100) and up at (105,103) gives x=5 and y=3, both
                        // under 8, so performClick runs; the int cast truncates, so a 7.9 pixel
                        // move still counts.
                        int maxD = 8;
                        int x = (int) Math.abs(m.getX() - startPoint.x);
                        int y = (int) Math.abs(m.getY() - startPoint.y);
                        if (x < maxD && y < maxD){
                            performClick();
                        }
                        startAngle = 0;
                    // ACTION_UP falls through to here, so releasing the last finger and lifting
                    // one of two fingers both end the gesture and clear the recorded angle.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startAngle = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // Rebuilding from the snapshot makes the offset the total since
                            // touch-down: down at (100,100) and a move to (130,90) translate by
                            // (30,-10).
                            imageMatrix.set(savedMatrix);
                            imageMatrix.postTranslate(
                                    m.getX() - startPoint.x,
                                    m.getY() - startPoint.y);
                        } else if (touchMode == 2) {
                            imageMatrix.set(savedMatrix);
                            float distance = spacing(m);
                            if (distance > 10f) {
                                // Relative to the pinch start: a base spacing of 200 and a current
                                // spacing of 300 give scale 1.5.
                                float scale = distance / baseDistance;
                                imageMatrix.postScale(scale, scale, midPoint.x,
                                        midPoint.y);
                            }
                            // Reads pointers 0 and 1 straight from the MotionEvent rather than
                            // through the wrapper.
                            float rotation = rotation(event);
                            // The first pinch move only records the angle; later moves rotate by
                            // the change from it, so going from 30 to 45 degrees rotates 15
                            // degrees about midPoint.
                            if (startAngle == 0) {
                                startAngle = rotation;
                            } else {
                                imageMatrix.postRotate(
                                        rotation - startAngle, midPoint.x, midPoint.y);
                            }
                        }
                        break;
                }
                setImageMatrix(imageMatrix);
                // Returning true consumes ACTION_DOWN, so the later move and up events of the
                // gesture reach this listener.
                return true;

            }
        });
    }

    /**
     * Same gesture handling as the one-argument constructor, plus hiding popUpButton on each
     * touch.
     */
    public ZoomRotateImageView(Context context, ImageButton popUpButton) {
        super(context);
        super.setClickable(true);
        this.context = context;
        this.popUpButton =  popUpButton;
        imageMatrix.setTranslate(1f, 1f);
        setImageMatrix(imageMatrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final MotionWrapper m = MotionWrapper.wrap(event);

                // Hides the pop-up button on every touch event, including each move, before
                // handling the gesture.
                popUpButton.setVisibility(View.GONE);

                switch (m.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(imageMatrix);
                        startPoint.set(m.getX(), m.getY());
                        touchMode = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        baseDistance = spacing(m);
                        if (baseDistance > 10f) {
                            savedMatrix.set(imageMatrix);
                            midPoint(midPoint, m);
                            touchMode = 2;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int maxD = 8;
                        int x = (int) Math.abs(m.getX() - startPoint.x);
                        int y = (int) Math.abs(m.getY() - startPoint.y);
                        if (x < maxD && y < maxD){
                            performClick();
                        }
                        startAngle = 0;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startAngle = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            imageMatrix.set(savedMatrix);
                            imageMatrix.postTranslate(
                                    m.getX() - startPoint.x,
                                    m.getY() - startPoint.y);
                        } else if (touchMode == 2) {
                            imageMatrix.set(savedMatrix);
                            float distance = spacing(m);
                            if (distance > 10f) {
                                float scale = distance / baseDistance;
                                imageMatrix.postScale(scale, scale, midPoint.x,
                                        midPoint.y);
                            }
                            float rotation = rotation(event);
                            if (startAngle == 0) {
                                startAngle = rotation;
                            } else {
                                imageMatrix.postRotate(
                                        rotation - startAngle, midPoint.x, midPoint.y);
                            }
                        }
                        break;
                }
                setImageMatrix(imageMatrix);
                return true;

            }
        });
    }




    public void fitBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        super.setImageBitmap(bitmap);
        float initScale;
        // The smaller ratio fits the bitmap on screen; for a 1080x1920 screen and a 500x500 bitmap,
        // 3.84 >= 2.16 picks the width scale 2.16.
        if (screenHeight/(float)bitmap.getHeight()>= screenWidth/(float)bitmap.getWidth()){
            initScale = screenWidth/(float)bitmap.getWidth();
        } else{
            initScale = screenHeight/(float)bitmap.getHeight();
        }

        savedMatrix.set(imageMatrix);
        imageMatrix.set(savedMatrix);
        // postScale composes with whatever transform imageMatrix already holds.
        imageMatrix.postScale(initScale, initScale, midPoint.x, midPoint.y);
        setImageMatrix(imageMatrix);

        // Centring offsets: on the 1080x1920 screen, the 500x500 bitmap scaled by 2.16 fills 1080
        // across, so deltaX is 0 and deltaY is (1920-1080)/2 = 420.
        float deltaY = (screenHeight - bitmap.getHeight()*initScale);
        float deltaX = (screenWidth - bitmap.getWidth()*initScale);
        deltaY = deltaY/2;
        deltaX = deltaX/2;

        // Saves the scaled matrix so the centring translate below starts from it. Both orientations
        // centre alike, as screenWidth and screenHeight are those of the current orientation.
        savedMatrix.set(imageMatrix);
        imageMatrix.set(savedMatrix);
        imageMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(imageMatrix);
    }

    /**
     * Straight-line distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50.
     * Needs two pointers down.
     */
    private float spacing(MotionWrapper event) {
        float x = event.getXAt(0) - event.getXAt(1);
        float y = event.getYAt(0) - event.getYAt(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of pointers 0 and 1 into the given PointF instead of allocating a new
     * one.
     */
    private void midPoint(PointF point, MotionWrapper event) {
        float x = event.getXAt(0) + event.getXAt(1);
        float y = event.getYAt(0) + event.getYAt(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 yields an angle in (-pi, pi], so the result lies in (-180, 180] degrees.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
