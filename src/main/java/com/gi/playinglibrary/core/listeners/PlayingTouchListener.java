package com.gi.playinglibrary.core.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.gi.playinglibrary.callback.PlayingCallback;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.touch2.PointerTrack;
import com.gi.playinglibrary.core.touch2.TouchPoint;
import com.gi.playinglibrary.core.touch2.TouchTracker;
import com.gi.playinglibrary.core.utils.TimeStretchPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a PlayingTouchListener.
 *
 **/
public class PlayingTouchListener extends TouchTracker {

    /** Log tag. */
    private static final String logTag = PlayingTouchListener.class
        .getSimpleName();

    protected AnimationSurfaceView view;

    protected float viewWidth;

    protected float viewHeight;

    protected float verticalMargin;

    protected float horizontalMargin;

    protected TouchZone lastZone;

    protected String lastAnimationName;

    /** Zones by animation id. */
    protected Map<String, List<TouchZone>> zonesByName;

    /** Global Zones. */
    protected List<TouchZone> globalZones;

    /** List of all zones.*/
    protected List<TouchZone> activeZones;

    /** Number of active zones. */
    protected int activeZoneCount;


    /**
     * Constructor.
     * @param view view
     * @param associations associations
     */
    public PlayingTouchListener(AnimationSurfaceView view,
                                Map<String, List<TouchZone>> associations) {

        // The parent fills trackers before the zones are matched.
        super();

        this.view = view;

        // Negative sizes force updateZoneScales on the first touch.
        this.viewWidth = -1.0F;
        this.viewHeight = -1.0F;
        // Not null, since selectZone calls equals on it.
        this.lastAnimationName = "";
        this.activeZoneCount = 0;

        if (associations != null) {

            this.zonesByName = associations;

        } else {

            this.zonesByName = new HashMap<>();

        }

        // Shared by all listeners; updateZoneScales writes offsets into these same zone objects.
        globalZones = PlayingData.getTouchZones();

    }


    /**
     * Update all zone scales. At first, or when take place view size change.
     */
    protected void updateZoneScales() {

        viewWidth = view.getWidth();
        viewHeight = view.getHeight();

        verticalMargin = viewHeight * 0.1F;
        horizontalMargin = viewWidth * 0.1F;

        for (String name : zonesByName.keySet()) {

            for (TouchZone zone : zonesByName.get(name)) {

                // Divides the view size by zone.x, e.g. 1080 / 2 gives 540; a zero divisor gives
                // Infinity.
                zone.offsetX = viewWidth / zone.x;
                zone.offsetY = viewHeight / zone.y;

            }

        }

        for (TouchZone zone : globalZones) {

            zone.offsetX = viewWidth / zone.x;
            zone.offsetY = viewHeight / zone.y;

        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Must run first so trackers hold the pointers of this event.
        super.onTouch(view, event);

        // Computes the zone scales at first and again whenever the view size changes.
        if (viewHeight != this.view.getHeight() || viewWidth != this.view.getWidth()) updateZoneScales();

        AnimationConfig config = PlayingData.getAnimation(this.view
            .getCurrentAnimation());

        // Rebuilt per event from the current animation's zones, then the global ones.
        activeZones = new ArrayList<>();

        // A null config or missing id is swallowed; only global zones remain.
        try {
            activeZones.addAll(zonesByName.get(config.getMode()));
        } catch (Exception e) {
        }

        try {
            activeZones.addAll(globalZones);
        } catch (Exception e) {
        }

        if (activeZones != null && activeZones.size() > 0) {

            activeZoneCount = activeZones.size();

            // Each pointer is tested on its own, so several fingers can trigger several zones.
            if (trackers != null && trackers.size() > 0) {

                for (PointerTrack tracker : trackers) {

                    TouchPoint point = tracker.getPoint();

                    float x = point.getX();
                    float y = point.getY();

                    // The tracker state is compared with MotionEvent action codes, so it must use
                    // the same values.
                    int action = tracker.getState();
                    boolean down = isDownAction(action);

                    if (this.view.isAnimationClickable()) {

                        boolean evaluated = false;

                        for (int i = 0; i < activeZoneCount && !evaluated; i++) {

                            final TouchZone zone = activeZones.get(i);

                            evaluated = handleZoneTouch(this.view, action, config,
                                x, y, down, zone);

                        }

                    }

                }

            } else {

                // With no pointers tracked, the last played zone is reported to onZoneTouched.
                dispatchZone(lastZone);

            }

        }

        // Always consumes the event so later moves and ups keep arriving.
        return true;

    }


    /**
     * Dispatch last zone that takes place.
     *
     * @param zone
     * zone
     */
    protected void dispatchZone(TouchZone zone) {

        if (zone != null) {
            onZoneTouched(zone);
        }

    }


    /**
     * On Zone touched callback, to be override when needed.
     *
     * @param zone
     * touched zone
     */
    protected void onZoneTouched(TouchZone zone) {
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

        // Checks if the zone is a default.
        if (zone.touchType.equals("touch_default")) {

            // ACTION_DOWN or ACTION_MOVE
            if (down || action == MotionEvent.ACTION_MOVE) {

                if (isInZone(x, y, zone, verticalMargin * zone.height,
                    horizontalMargin * zone.width)) {

                    List<String> animationCallbackNamesList = zone.getListNameAnimationsCallback();

                    // Without a config (an unknown animation) no zone matches and no callback rule holds.
                    String currentAnimationName = (config != null) ? config.getName() : null;

                    // A matching zone steps through frames; others follow the clickable-callback
                    // rule.
                    if (currentAnimationName != null && zone.matches(currentAnimationName)) {

                        executed = selectZone(zone, down, true);

                    } else {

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

                        // getSoundPlayer must not be null here.
                        TimeStretchPlayer stretchPlayer = view.getSoundPlayer().getStretchPlayer();
                        if (stretchPlayer != null && stretchPlayer.isPlaying()) {
                            stretchPlayer.stop();
                        }

                    }

                }

            }

        } else if (zone.touchType.equals("touch_special")) {

            // The result is ignored, so special zones never end the loop.
            handleSpecialTouch(view, action, config, x, y, down, zone);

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

        // Inclusive box around the zone centre.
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

            // Moves inside the same zone do not advance frames; only a new down or a zone change
            // does.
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

                // Only limited zones count hits.
                if (zone.limit > 0) {
                    zone.currentIndex++;
                }

                name = zone.animationName;

            }

        }

        if (name != null && name.length() > 0) {

            view.playAnimationWithCallback(name, getTouchAnimationCallback(name));

            lastAnimationName = name;

            // Hit counter to 0.
            if (lastZone != null && !lastZone.equals(zone)) {

                // Switching zones resets the previous zone's counter.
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

        // Covers the first down and pointer downs with index 0 to 2 only.
        return action == MotionEvent.ACTION_DOWN
            || action == MotionEvent.ACTION_POINTER_DOWN
            || action == (MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT))
            || action == (MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));

    }


}
