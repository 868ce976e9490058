package com.gi.playinglibrary.core.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gi.playinglibrary.callback.PlayingCallback;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.utils.TimeStretchPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents a PlayingGestureTouchListener.
 *
 **/
public class PlayingGestureTouchListener extends
    GestureDetector.SimpleOnGestureListener {

    /** Log tag. */
    private static final String logTag = PlayingGestureTouchListener.class.getSimpleName();

    protected AnimationSurfaceView view;

    protected float viewWidth;

    protected float viewHeight;

    protected float verticalMargin;

    protected float horizontalMargin;

    protected TouchZone lastZone;

    // Not null, since selectZone calls equals on it.
    protected String lastAnimationName = "";

    /** Zones by animation id. */
    protected Map<String, List<TouchZone>> zonesByName;

    /** Global Zones. */
    protected List<TouchZone> globalZones;

    /** List of all zones.*/
    protected List<TouchZone> activeZones;

    /** Number of active zones. */
    protected int activeZoneCount;


    /**
     * Update all zone scales. At first, or when take place view size change.
     */
    protected void updateZoneScales() {

        // Zero while the view is not laid out; onDown calls this again whenever the view size
        // changes.
        viewWidth = view.getWidth();

        viewHeight = view.getHeight();

        // Margins are 10% of each side, scaled per zone by its height and width in isInZone.
        verticalMargin = viewHeight * 0.1F;

        horizontalMargin = viewWidth * 0.1F;

        for (String name : zonesByName.keySet()) {

            for (TouchZone zone : zonesByName.get(name)) {

                // zone.x and zone.y are divisors of the view size, so x = 4 on a 1000 px wide view
                // gives a centre at 250 px; a zero divisor gives Infinity.
                zone.offsetX = viewWidth / zone.x;
                zone.offsetY = viewHeight / zone.y;

            }

        }

        for (TouchZone zone : globalZones) {

            zone.offsetX = viewWidth / zone.x;
            zone.offsetY = viewHeight / zone.y;

        }

    }


    /*
     * (non-Javadoc)
     *
     * @see android.view.GestureDetector.SimpleOnGestureListener#onDown
     * (android.view.MotionEvent)
     */
    @Override
    public boolean onDown(MotionEvent event) {

        // Computes the zone scales at first and again whenever the view size changes.
        if (viewHeight != view.getHeight() || viewWidth != view.getWidth()) updateZoneScales();

        // May be null for an unknown animation; the first addAll below then throws and is
        // swallowed, leaving only global zones, which handleZoneTouch plays without a config.
        AnimationConfig config = PlayingData.getAnimation(view
            .getCurrentAnimation());

        // Rebuilt on every down so the zones follow the animation now playing; onFling reads this
        // list.
        activeZones = new ArrayList<>();

        // Swallows a missing entry for the animation id, as addAll(null) throws.
        try {
            activeZones.addAll(zonesByName.get(config.getMode()));
        } catch (Exception e) {
        }

        try {
            activeZones.addAll(globalZones);
        } catch (Exception e) {
        }

        // The count follows the list of this down, so it is zero when the list is empty.
        if (activeZones != null && activeZones.size() > 0) {
            activeZoneCount = activeZones.size();
        } else {
            activeZoneCount = 0;
        }

        float x = event.getX();
        float y = event.getY();

        int action = event.getAction();
        boolean down = isDownAction(action);

        if (view.isAnimationClickable()) {

            boolean evaluated = false;

            // Stops at the first zone that plays something, so list order (animation zones before
            // global ones) decides which wins.
            for (int i = 0; i < activeZoneCount && !evaluated; i++) {

                final TouchZone zone = activeZones.get(i);

                // Swipe zones are handled in onFling.
                if (!zone.getTouchType().equals("touch_swipe")) {

                    evaluated = handleZoneTouch(view, action, config, x, y,
                        down, zone);

                }

            }

        }

        // Returning false from onDown makes GestureDetector ignore the rest of the gesture,
        // including onFling.
        return false;

    }


    /*
     * (non-Javadoc)
     *
     * @see android.view.GestureDetector.SimpleOnGestureListener#onFling
     * (android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        AnimationConfig config = PlayingData.getAnimation(view
            .getCurrentAnimation());

        // view is dereferenced above, so the null check on it comes too late to guard that call.
        if (config != null && view != null && e1 != null && e2 != null) {

            float x1 = e1.getX();
            float y1 = e1.getY();

            float x2 = e2.getX();
            float y2 = e2.getY();

            if (view.isAnimationClickable()) {

                boolean evaluated = false;

                // Uses the zones built by the last onDown.
                for (int i = 0; i < activeZoneCount && !evaluated; i++) {

                    final TouchZone zone = activeZones.get(i);

                    // Checks if is TOUCH_SWIPE.
                    if (zone.getTouchType().equals("touch_swipe")) {

                        evaluated = handleSwipe(view, config, x1, y1, x2, y2,
                            velocityX, velocityY, zone);

                    }

                }

            }

        }

        return false;

    }


    /*
     * (non-Javadoc)
     *
     * @see android.view.GestureDetector.SimpleOnGestureListener#onLongPress
     * (android.view.MotionEvent)
     */
    @Override
    public void onLongPress(MotionEvent e) {

        // Not implemented.

    }


    /*
     * (non-Javadoc)
     *
     * @see android.view.GestureDetector.SimpleOnGestureListener#onScroll
     * (android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        // Not implemented.
        return false;

    }


    /*
     * (non-Javadoc)
     *
     * @see android.view.GestureDetector.SimpleOnGestureListener#onShowPress
     * (android.view.MotionEvent)
     */
    @Override
    public void onShowPress(MotionEvent e) {

        // Not implemented.

    }


    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.GestureDetector.SimpleOnGestureListener#onSingleTapUp(android
     * .view.MotionEvent)
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // Not implemented.
        return false;

    }


    /**
     * Handle (activate or play) a touch zone.
     *
     * @param view
     *            view
     * @param action
     *            action
     * @param config
     *            config
     * @param x
     *            x
     * @param y
     *            y
     * @param down
     *            down
     * @param zone
     *            zone
     * @return true if a zone has been evaluated
     */
    protected boolean handleZoneTouch(AnimationSurfaceView view, int action,
                                      AnimationConfig config, float x, float y, boolean down, TouchZone zone) {

        boolean executed = false;

        // Checks if is TOUCH_DEFAULT.
        if (zone.touchType.equals("touch_default")) {

            // ACTION_DOWN or ACTION_MOVE
            if (down || action == MotionEvent.ACTION_MOVE) {

                // The hit box is the zone centre plus or minus margin times zone size, checked
                // against the raw touch point.
                if (isInZone(x, y, zone, verticalMargin * zone.height,
                    horizontalMargin * zone.width)) {

                    List<String> animationCallbackNamesList = zone.getListNameAnimationsCallback();
                    // Without a config (an unknown animation) no zone matches and no callback rule holds.
                    String currentAnimationName = (config != null) ? config.getName() : null;

                    // A zone that matches the running animation steps through its frames;
                    // otherwise it plays its own animation only when the callback rules allow.
                    if (currentAnimationName != null && zone.matches(currentAnimationName)) {

                        executed = selectZone(zone, down, true);

                    } else {

                        // Clickable callbacks need the current animation listed; non-clickable
                        // ones need the zone to list no callbacks at all.
                        if (config != null && config.isClickableCallback()) {

                            if (animationCallbackNamesList.size() > 0 && animationCallbackNamesList.contains(currentAnimationName)) {

                                executed = activateZone(zone, down);

                            }

                        } else {

                            if (animationCallbackNamesList.size() == 0) {

                                executed = activateZone(zone, down);

                            }

                        }

                    }

                    // If executed, stops the stretched sound if it is still playing.
                    if (executed) {

                        // getSoundPlayer must not be null here; only the stretch player is
                        // checked.
                        TimeStretchPlayer stretchPlayer = view.getSoundPlayer().getStretchPlayer();
                        if (stretchPlayer != null && stretchPlayer.isPlaying()) {
                            stretchPlayer.stop();
                        }

                    }

                }

            }

        } else if (zone.touchType.equals("touch_special")) {

            // The result is dropped, so special zones never stop the search loop.
            handleSpecialTouch(view, action, config, x, y, down,
                zone);

        }

        return executed;

    }


    /**
     * Handle (activate or play) special zone.
     *
     * @param view
     *            view
     * @param action
     *            action
     * @param config
     *            config
     * @param x
     *            x
     * @param y
     *            y
     * @param down
     *            down
     * @param zone
     *            zone
     * @return true if the zone was evaluated
     */
    protected boolean handleSpecialTouch(AnimationSurfaceView view,
                                         int action, AnimationConfig config, float x, float y, boolean down,
                                         TouchZone zone) {

        return false;

    }


    /**
     * Handle a swipe.
     *
     * @param view
     *            view
     * @param config
     *            config
     * @param startX
     *            startX
     * @param startY
     *            startY
     * @param endX
     *            endX
     * @param endY
     *            endY
     * @param velocityX
     *            velocityX
     * @param velocityY
     *            velocityY
     * @param zone
     *            zone
     * @return true if the zone was evaluated
     */
    protected boolean handleSwipe(AnimationSurfaceView view,
                                  AnimationConfig config, float startX, float startY, float endX,
                                  float endY, float velocityX, float velocityY, TouchZone zone) {
        // Pixel distance and pixel-per-second speed, both needed for a swipe to count.
        final int MIN_SWIPE_DISTANCE = 120;
        final int THRESHOLD_VELOCITY = 200;

        boolean executed = false;
        int swipeDirection = -1;

        // Checks if is TOUCH_SWIPE.
        if (zone.touchType.equals("touch_swipe")) {

            if (config != null) {

                // right to left swipe
                if (startX - endX > MIN_SWIPE_DISTANCE
                    && Math.abs(velocityX) > THRESHOLD_VELOCITY) {

                    // Directions 0 left, 1 right, 2 down, 3 up; horizontal is tested first, so a
                    // diagonal counts as horizontal when it passes.
                    swipeDirection = 0;

                }
                // left to right swipe
                else if (endX - startX > MIN_SWIPE_DISTANCE
                    && Math.abs(velocityX) > THRESHOLD_VELOCITY) {

                    swipeDirection = 1;

                }
                // top to bottom swipe
                else if (endY - startY > MIN_SWIPE_DISTANCE
                    && Math.abs(velocityY) > THRESHOLD_VELOCITY) {

                    swipeDirection = 2;

                }
                // bottom to top swipe
                else if (startY - endY > MIN_SWIPE_DISTANCE
                    && Math.abs(velocityY) > THRESHOLD_VELOCITY) {

                    swipeDirection = 3;

                }

                if ((swipeDirection == 0)
                    || (swipeDirection == 1)
                    || (swipeDirection == 2)
                    || (swipeDirection == 3)) {

                    // The zone holds the swipe direction it expects.
                    if (swipeDirection == zone.getSwipeDirection()) {

                        // Only the start point must fall inside the zone.
                        if (isInZone(startX, startY, zone,
                            verticalMargin * zone.height,
                            horizontalMargin * zone.width)) {

                            List<String> animationCallbackNamesList = zone.getListNameAnimationsCallback();
                            String currentAnimationName = config.getName();

                            if (zone.matches(currentAnimationName)) {

                                // A swipe is always treated as a down, so it plays again even when
                                // it repeats.
                                executed = selectZone(zone, true, true);

                            } else {

                                if (config.isClickableCallback()) {

                                    if (animationCallbackNamesList.size() > 0 && animationCallbackNamesList.contains(currentAnimationName)) {

                                        executed = activateZone(zone, true);

                                    }

                                } else {

                                    if (animationCallbackNamesList.size() == 0) {

                                        executed = activateZone(zone, true);

                                    }

                                }

                            }

                            // If executed, stops the stretched sound if it is still playing.
                            if (executed) {

                                TimeStretchPlayer stretchPlayer = view.getSoundPlayer().getStretchPlayer();
                                if (stretchPlayer != null && stretchPlayer.isPlaying()) {
                                    stretchPlayer.stop();
                                }

                            }

                        }

                    }

                }

            }

        }

        return executed;

    }


    /**
     * Check if a given touch point is in target zone.
     *
     * @param x
     *            x
     * @param y
     *            y
     * @param zone
     *            zone
     * @param verticalMargin
     *            verticalMargin
     * @param horizontalMargin
     *            horizontalMargin
     * @return true if is in the zone
     */
    protected boolean isInZone(float x, float y, TouchZone zone,
                               float verticalMargin, float horizontalMargin) {

        // Bounds are inclusive on all four sides.
        if (y >= (zone.offsetY - verticalMargin)
            && y <= (zone.offsetY + verticalMargin)
            && x >= (zone.offsetX - horizontalMargin)
            && x <= (zone.offsetX + horizontalMargin)) {

            return true;

        } else {

            return false;

        }

    }


    /**
     * Activate (play) a zone when touched or swiped.
     *
     * @param zone
     *            zone
     * @param down
     *            down
     * @return true if played a zone
     */
    protected boolean activateZone(TouchZone zone, boolean down) {

        return selectZone(zone, down, false);

    }


    /**
     * Select a zone.
     *
     * @param zone
     *            zone
     * @param down
     *            down
     * @param selection
     *            selection
     * @return true if played a zone
     */
    protected boolean selectZone(TouchZone zone, boolean down, boolean selection) {

        boolean evaluated = false;

        // If there is selection, play the next frame of the zone.
        if (selection) {

            // Repeated moves in the same zone do nothing; a new down or a different zone plays the
            // next frame.
            if (lastZone == null || !lastZone.equals(zone) || down) {

                playZone(zone, false, true);
                evaluated = true;

            }

        } else {

            // If there is animation and limit is zero or limit count > current.
            if (zone.animationName != null && zone.animationName.length() > 0
                && (!lastAnimationName.equals(zone.animationName) || down)
                && (zone.limit == 0 || zone.limit > zone.currentIndex)) {

                playZone(zone, false);
                evaluated = true;

            } else {

                // Determine if is sound.
                if (zone.angryAnimationName != null
                    && zone.angryAnimationName.length() > 0
                    && (!lastAnimationName.equals(zone.angryAnimationName) || down)
                    && zone.limit > 0 && zone.limit == zone.currentIndex) {

                    playZone(zone, true);
                    evaluated = true;

                }

            }

        }

        return evaluated;

    }


    /**
     * Play current animation.
     *
     * @param zone
     *            zone
     * @param playAngryAnimation
     *            playAngryAnimation
     */
    protected void playZone(TouchZone zone, boolean playAngryAnimation) {

        playZone(zone, playAngryAnimation, false);

    }


    /**
     * Play current zone animation.
     *
     * @param zone
     *            zone
     * @param playAngryAnimation
     *            playAngryAnimation
     * @param playSequence
     *            playSequence
     */
    protected void playZone(TouchZone zone, boolean playAngryAnimation,
                            boolean playSequence) {

        String name = null;

        // Only for selections.
        if (playSequence) {

            // Random play order advances before picking the frame.
            if (zone.isRandomOrder()) {

                // In random order the index moves before reading, in sequential order after, so
                // the first sequential pick is frames[currentIndex].
                zone.advance();
                name = zone.sequence.get(zone.currentIndex);

            } else {

                // By default current increment order.
                name = zone.sequence.get(zone.currentIndex);
                zone.advance();

            }

        } else {

            if (playAngryAnimation) {

                name = zone.angryAnimationName;
                zone.currentIndex = 0;

            } else {

                // Counts hits only for limited zones, e.g. limit 3 plays the animation three times
                // and then the sound.
                if (zone.limit > 0) {
                    zone.currentIndex++;
                }

                name = zone.animationName;

            }

        }

        // Nothing is played or recorded for empty names, so lastZone keeps its old value.
        if (name != null && name.length() > 0) {

            view.playAnimationWithCallback(name, getTouchAnimationCallback(name));

            lastAnimationName = name;

            // Hit counter to 0.
            if (lastZone != null && !lastZone.equals(zone)) {

                // Leaving a zone resets its hit counter so it starts over next time.
                lastZone.currentIndex = 0;

            }
            lastZone = zone;

        }

    }


    /**
     * Get (define) Touch Animation Callback.
     *
     * @param animName animName
     * @return the PlayingCallback
     */
    protected PlayingCallback getTouchAnimationCallback(
        String animName) {

        // * Overridden when needed.

        return null;

    }


    /**
     * Determine when ACTION_DOWN-like events occur. ACTION_DOWN is the first
     * finger going down, ACTION_POINTER_DOWN the next fingers going down during
     * a multitouch gesture (pointer indexes 0, 1 and 2).
     *
     * @param action
     *            action
     * @return true if correspond a down action
     */
    protected boolean isDownAction(int action) {

        // The shift encodes pointer index 1 or 2, so a third-finger-or-later down beyond index 2
        // is not counted.
        return action == MotionEvent.ACTION_DOWN
            || action == MotionEvent.ACTION_POINTER_DOWN
            || action == (MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT))
            || action == (MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));

    }


}
