/*
 * Mutable settings for one named animation: frame range and loop frame, sound and frame file paths
 * with their storage locations, playback flags, sizing and an optional callback. The sound and
 * frame getters build full paths by prefixing PlayingConfig.rootPath when the matching location is
 * In_external_storage, so what they return depends on whether PlayingConfig.init has run. clone
 * delegates to copy, so a clone is the same shallow copy that copy produces.
 */
package com.gi.playinglibrary.core.data;

import com.gi.playinglibrary.callback.PlayingCallback;
import com.gi.playinglibrary.core.config.PlayingConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Object to keep the settings for every animation
 *
 */
public class AnimationConfig implements Cloneable {

    private String mode;
    private String name;
    /**
     * Name of the animation that follows this one. It is null unless set, because both
     * constructors leave it null.
     */
    private String nextName;
    private StorageLocation soundLocation;
    private String soundPath;
    private int frameStart;
    private int frameEnd;
    private int loopFrame;
    private boolean hasSound;
    private boolean looping;
    private boolean reversed;
    private long soundDelay;
    private String framePath;
    private StorageLocation frameLocation;
    private boolean clickable;
    private PlayingCallback callback;
    private String description;
    private boolean clickableCallback;
    private boolean soundLooping;
    private boolean randomized;
    /**
     * No constructor assigns this, so it starts at 0 until setMaxLoops is called.
     */
    private int maxLoops;
    private boolean listening;
    /**
     * Starts as an empty list. setResources can replace it with another list or with null.
     */
    private List<AudioResource> resources;
    private float fixedHeight;
    private boolean wrapContent;
    private float fixedWidth;
    private int fps;

    /**
     * Defaults: mode "DefaultMode", empty name, frames 0..0, loop frame 0, no sound delay, 12 fps.
     */
    public AnimationConfig() {
        this("DefaultMode", "", 0, 0, 0, false, false, false, 0L, false);
    }

    /**
     * Sets every field except callback, description and maxLoops. Both storage locations start as
     * In_external_storage and both paths as empty strings, so once init has run the path getters
     * return PlayingConfig.rootPath itself until a path is set. Sizes start at zero, and
     * wrapContent, clickable, clickableCallback, listening and soundLooping all start false.
     */
    public AnimationConfig(String mode, String name, int frameStart, int frameEnd, int loopFrame, boolean looping,
            boolean hasSound, boolean reversed, long soundDelay, boolean randomized) {
        this.mode = mode;
        this.name = name;
        this.nextName = null;
        this.frameStart = frameStart;
        this.frameEnd = frameEnd;
        this.loopFrame = loopFrame;
        this.hasSound = hasSound;
        this.looping = looping;
        this.reversed = reversed;
        this.soundDelay = soundDelay;
        this.soundPath = "";
        this.framePath = "";
        this.resources = new ArrayList<AudioResource>();
        this.soundLocation = StorageLocation.In_external_storage;
        this.frameLocation = StorageLocation.In_external_storage;
        this.clickable = false;
        this.clickableCallback = false;
        this.listening = false;
        this.fixedHeight = 0F;
        this.fixedWidth = 0F;
        this.wrapContent = false;
        this.randomized = randomized;
        this.fps = 12;
        this.soundLooping = false;
    }

    /**
     * Returns the result of copy. It still declares CloneNotSupportedException, but super.clone
     * does not throw it here because the class implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * Shallow copy: resources list and callback are shared with the original. maxLoops, listening
     * and fps come only from super.clone, not the explicit assignments.
     */
    public AnimationConfig copy() throws CloneNotSupportedException {
        // super.clone already gives a field-for-field copy of this object; the assignments that
        // follow copy the same values and references again.
        AnimationConfig c = (AnimationConfig) super.clone();

        c.mode = this.mode;
        c.name = this.name;
        c.nextName = this.nextName;
        c.frameStart = this.frameStart;
        c.frameEnd = this.frameEnd;
        c.loopFrame = this.loopFrame;
        c.hasSound = this.hasSound;
        c.looping = this.looping;
        c.reversed = this.reversed;
        c.soundDelay = this.soundDelay;
        c.soundPath = this.soundPath;
        c.framePath = this.framePath;
        c.resources = this.resources;
        c.frameLocation = this.frameLocation;
        c.soundLocation = this.soundLocation;
        c.clickable = this.clickable;
        c.clickableCallback = this.clickableCallback;
        c.fixedHeight = this.fixedHeight;
        c.fixedWidth = this.fixedWidth;
        c.wrapContent = this.wrapContent;
        c.randomized = this.randomized;
        c.callback = this.callback;
        c.soundLooping = this.soundLooping;

        return c;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSoundPath() {
        
        // The stored value is returned as is when soundPath or PlayingConfig.rootPath is null;
        // otherwise only In_external_storage prepends the root. Example: soundPath "a.wav" with
        // rootPath "/r/" gives "/r/a.wav", while In_assets returns "a.wav".
        String completePath = soundPath;

        if ((soundPath != null) && (PlayingConfig.rootPath != null)) {

            // A null soundLocation throws a NullPointerException here once both null checks have
            // passed.
            switch (soundLocation) {

                case In_external_storage:
                    completePath = PlayingConfig.rootPath + soundPath;
                    break;

                default:
                    break;
            }

        }

        return completePath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNextName() {
        return nextName;
    }

    public void setNextName(String nextName) {
        this.nextName = nextName;
    }

    public int getFrameStart() {
        return frameStart;
    }

    public void setFrameStart(int frameStart) {
        this.frameStart = frameStart;
    }

    public int getFrameEnd() {
        return frameEnd;
    }

    public void setFrameEnd(int frameEnd) {
        this.frameEnd = frameEnd;
    }

    public int getLoopFrame() {
        return loopFrame;
    }

    public void setLoopFrame(int loopFrame) {
        this.loopFrame = loopFrame;
    }

    public boolean hasSound() {
        return hasSound;
    }

    public void setHasSound(boolean hasSound) {
        this.hasSound = hasSound;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickableCallback() {
        return clickableCallback;
    }

    public void setClickableCallback(boolean clickableCallback) {
        this.clickableCallback = clickableCallback;
    }

    public long getSoundDelay() {
        return soundDelay;
    }

    public void setSoundDelay(long soundDelay) {
        this.soundDelay = soundDelay;
    }

    /**
     * Unlike getSoundPath, no null check: before PlayingConfig.init the result starts with "null", and
     * a null frameLocation throws.
     */
    public String getFramePath() {

        // Example: with In_external_storage and rootPath "/r/", framePath "f_" gives "/r/f_". Any
        // other location returns framePath unchanged.
        String completePath = framePath;

        switch (frameLocation) {
            case In_external_storage:
                completePath = PlayingConfig.rootPath + completePath;
                break;
            default:
                break;
        }

        return completePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public String getDescription() {
        return description;
    }

    /**
     * This checks the stored relative path, not getFramePath. An empty path reads false here even
     * though getFramePath still returns the root for external storage.
     */
    public boolean hasFramePath() {
        return (framePath != null && framePath.length() > 0);
    }

    public boolean isRandomized() {
        return randomized;
    }

    public void setRandomized(boolean randomized) {
        this.randomized = randomized;
    }

    public int getMaxLoops() {
        return maxLoops;
    }

    public void setMaxLoops(int maxLoops) {
        this.maxLoops = maxLoops;
    }

    /**
     * Returns the held list itself rather than a copy, so callers that add to it change this
     * config's resources directly.
     */
    public List<AudioResource> getResources() {
        return resources;
    }

    public void setResources(List<AudioResource> resources) {
        // A null list is stored as given, so getResources then returns null.
        this.resources = resources;
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public String toString() {
        return "Nombre: " + this.getName() + " frameStart: " + this.getFrameStart() + " frameEnd: " + this.getFrameEnd();
    }

    public float getFixedHeight() {
        return fixedHeight;
    }

    public void setFixedHeight(float fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public float getFixedWidth() {
        return fixedWidth;
    }

    public void setFixedWidth(float fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public boolean isWrapContent() {
        return wrapContent;
    }

    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public PlayingCallback getCallback() {
        return callback;
    }

    public void setCallback(PlayingCallback callback) {
        this.callback = callback;
    }

    public boolean isSoundLooping() {
        return soundLooping;
    }

    public void setSoundLooping(boolean soundLooping) {
        this.soundLooping = soundLooping;
    }

    public StorageLocation getSoundLocation() {
        return soundLocation;
    }

    public void setSoundLocation(StorageLocation location) {
        this.soundLocation = location;
    }

    public StorageLocation getFrameLocation() {
        return frameLocation;
    }

    public void setFrameLocation(StorageLocation location) {
        this.frameLocation = location;
    }

    /**
     * Where a path is read from. In this class only In_external_storage changes a path.
     * AudioResource.openStream reads each location from a different source: the assets, the file
     * system, or the expansion zip.
     */
    public enum StorageLocation {

        In_assets,
        In_external_storage,
        In_expansion_files
    }
}
