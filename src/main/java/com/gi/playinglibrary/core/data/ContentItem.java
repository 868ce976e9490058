package com.gi.playinglibrary.core.data;

import com.gi.playinglibrary.core.config.PlayingConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a content entry's id, relative path, animation name and storage location. The location
 * starts as In_assets in every constructor.
 */
public class ContentItem {

    private int id;
    private String path;
    private List<NamedValue> entries;

    public ContentItem() {
        // Starts with id 0, empty path and animation name, and an empty mutable entry list, not null.
        this(0, "", "", new ArrayList<NamedValue>());
    }

    public ContentItem(int id, String path, String animationName, List<NamedValue> entries) {
        this.id = id;
        this.path = path;
        this.entries = entries;
        this.animationName = animationName;
        this.location = AnimationConfig.StorageLocation.In_assets;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getFullPath() {
        String fullPath = path;

        // The root path is prefixed only for In_external_storage. Every other location returns the
        // bare path unchanged, and a null path stays null.
        if (fullPath != null && PlayingConfig.rootPath != null) {
            switch (this.location) {
                case In_external_storage:
                    fullPath =  PlayingConfig.rootPath + this.path;
                    break;
                default:
                    break;
            }
        }

        return fullPath;
    }

    public void setPath(String path){
        this.path = path;
    }

    public List<NamedValue> getEntries(){
        return entries;
    }

    public void setEntries(List<NamedValue> entries){
        this.entries = entries;
    }

    private String animationName;
    private AnimationConfig.StorageLocation location;

    public AnimationConfig.StorageLocation getLocation() {
        return this.location;
    }

    public void setLocation(AnimationConfig.StorageLocation location) {
        this.location = location;
    }

    public String getAnimationName() {
        return this.animationName;
    }

    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }
}
