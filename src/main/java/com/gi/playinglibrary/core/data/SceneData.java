/*
 * Container for one scene: its name, named layers, keyframes stored by key number, and a list of
 * songs. Keyframes go in through addFrames. They come out one at a time by key through getFrame,
 * or all at once sorted by key through getFrames.
 */
package com.gi.playinglibrary.core.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object to keep all elements of a scene
 *
 */
public class SceneData {

    /**
     * Scene Name
     */
    private String name;
    /**
     * Named groups of items
     */
    private Map<String, Layer> groups;
    /**
     * Keyframes of this scene, by key
     */
    private Map<Integer, KeyFrame> frames;
    /**
     * Songs of this scene
     */
    private List<ContentItem> songs;
    private boolean ready;

    public SceneData() {
        this("", new HashMap<Integer, KeyFrame>(), new ArrayList<ContentItem>(), new HashMap<String, Layer>());
    }

    /**
     * Stores the given collections themselves, not copies.
     */
    public SceneData(String name, Map<Integer, KeyFrame> frames, List<ContentItem> songs, HashMap<String, Layer> groups) {
        this.name = name;
        this.frames = frames;
        this.songs = songs;
        this.groups = groups;
        this.ready = true;
    }

    public void setName(String name) {
        this.name = name;
    }

    public KeyFrame getFrame(int key) {
        // A negative key, an absent key or a null frames map all return null.
        return (this.frames != null && key >= 0 && frames.containsKey(key)) ? frames.get(key) : null;
    }

    public List<KeyFrame> getFrames() {
        // Builds a fresh list on each call, sorted in KeyFrame key order, so editing the list does
        // not change the scene's map.
        List<KeyFrame> keyFrames = new ArrayList<KeyFrame>();
        if (this.frames != null && this.frames.size() > 0) {
            keyFrames.addAll(this.frames.values());
            Collections.sort(keyFrames);
        }
        return keyFrames;
    }

    public void addFrames(List<KeyFrame> givenFrames) {
        if (this.frames == null) {
            this.frames = new HashMap<Integer, KeyFrame>();
        }
        if (givenFrames != null) {
            // Sorts the caller's list in place. A frame whose key is already present replaces the
            // stored one, and when the given list holds two frames with the same key, the one
            // later in the list wins.
            Collections.sort(givenFrames);
            for (KeyFrame f : givenFrames) {
                this.frames.put(f.getKey(), f);
            }
        }
    }

    public List<ContentItem> getSongs() {
        return songs;
    }

    public void setSongs(List<ContentItem> pSongs) {
        this.songs = pSongs;
    }

    public Map<String, Layer> getGroups() {
        return groups;
    }
}
