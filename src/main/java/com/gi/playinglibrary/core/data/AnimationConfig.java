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

    private String id;
    private String name;
    private String nextName;
    private StorageLocation soundLocation;
    private String soundPath;
    private int frameStart;
    private int frameEnd;
    private int frameStep;
    private boolean hasSound;
    private boolean looping;
    private boolean reversed;
    private long duration;
    private String framePath;
    private StorageLocation frameLocation;
    private boolean started;
    private PlayingCallback callback;
    private String description;
    private boolean clickableCallback;
    private boolean active;
    private boolean randomized;
    private int layer;
    private boolean flipped;
    private List<AudioResource> resources;
    private float volume;
    private boolean muted;
    private float pitch;
    private int fps;

    /**
     * Defaults: id "DefaultMode", empty name, frames 0..0 step 0, no duration, 12 fps.
     */
    public AnimationConfig() {
        this("DefaultMode", "", 0, 0, 0, false, false, false, 0L, false);
    }

    public AnimationConfig(String id, String name, int frameStart, int frameEnd, int frameStep, boolean looping,
            boolean hasSound, boolean reversed, long duration, boolean randomized) {
        this.id = id;
        this.name = name;
        this.nextName = null;
        this.frameStart = frameStart;
        this.frameEnd = frameEnd;
        this.frameStep = frameStep;
        this.hasSound = hasSound;
        this.looping = looping;
        this.reversed = reversed;
        this.duration = duration;
        this.soundPath = "";
        this.framePath = "";
        // Starts with an empty list so getResources never returns null unless set to null.
        this.resources = new ArrayList<AudioResource>();
        this.soundLocation = StorageLocation.In_external_storage;
        this.frameLocation = StorageLocation.In_external_storage;
        this.started = false;
        this.clickableCallback = false;
        this.flipped = false;
        this.volume = 0F;
        this.pitch = 0F;
        this.muted = false;
        this.randomized = randomized;
        this.fps = 12;
        this.active = false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * Shallow copy: resources list and callback are shared with the original. layer, flipped and
     * fps come only from super.clone, not the explicit assignments.
     */
    public AnimationConfig copy() throws CloneNotSupportedException {
        AnimationConfig c = (AnimationConfig) super.clone();

        c.id = this.id;
        c.name = this.name;
        c.nextName = this.nextName;
        c.frameStart = this.frameStart;
        c.frameEnd = this.frameEnd;
        c.frameStep = this.frameStep;
        c.hasSound = this.hasSound;
        c.looping = this.looping;
        c.reversed = this.reversed;
        c.duration = this.duration;
        c.soundPath = this.soundPath;
        c.framePath = this.framePath;
        c.resources = this.resources;
        c.frameLocation = this.frameLocation;
        c.soundLocation = this.soundLocation;
        c.started = this.started;
        c.clickableCallback = this.clickableCallback;
        c.volume = this.volume;
        c.pitch = this.pitch;
        c.muted = this.muted;
        c.randomized = this.randomized;
        c.callback = this.callback;
        c.active = this.active;

        return c;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * For external storage, prefixes the configured root; e.g. root "/r/" and path "a/b" give
     * "/r/a/b". Other locations, a null path or an unset root return the stored path unchanged.
     */
    public String getSoundPath() {
        
        String completePath = soundPath;

        if ((soundPath != null) && (PlayingConfig.rootPath != null)) {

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

    public int getFrameStep() {
        return frameStep;
    }

    public void setFrameStep(int frameStep) {
        this.frameStep = frameStep;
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

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean alreadyPlayed) {
        this.started = alreadyPlayed;
    }

    public boolean isClickableCallback() {
        return clickableCallback;
    }

    public void setClickableCallback(boolean clickableCallback) {
        this.clickableCallback = clickableCallback;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Unlike getSoundPath, no null check: before PlayingConfig.init the result starts with "null", and
     * a null frameLocation throws.
     */
    public String getFramePath() {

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
     * True only for a non-empty stored path; the root prefix is not considered.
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

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public List<AudioResource> getResources() {
        return resources;
    }

    public void setResources(List<AudioResource> resources) {
        this.resources = resources;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flip) {
        this.flipped = flip;
    }

    public String toString() {
        return "Nombre: " + this.getName() + " frameStart: " + this.getFrameStart() + " frameEnd: " + this.getFrameEnd();
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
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

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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

    public enum StorageLocation {

        In_assets,
        In_external_storage,
        In_expansion_files
    }
}
