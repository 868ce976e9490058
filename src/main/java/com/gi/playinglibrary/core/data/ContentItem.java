package com.gi.playinglibrary.core.data;

import com.gi.playinglibrary.core.config.PlayingConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a content entry's id, name, relative path and storage location. The location starts as
 * In_assets in every constructor.
 */
public class ContentItem {

    private int id;
    private String name;
    private List<NamedValue> entries;

    public ContentItem() {
        // Starts with id 0, empty name and path, and an empty mutable entry list rather than null.
        this(0, "", "", new ArrayList<NamedValue>());
    }

    public ContentItem(int id, String name, String path, List<NamedValue> entries) {
        this.id = id;
        this.name = name;
        this.entries = entries;
        this.path = path;
        this.animationLocation = AnimationConfig.StorageLocation.In_assets;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getFullPath() {
        String default_ = name;

        // The root path is prefixed only for In_external_storage. Every other location returns the
        // bare name unchanged, and a null name stays null.
        if (default_ != null && PlayingConfig.rootPath != null) {
            switch (this.animationLocation) {
                case In_external_storage:
                    default_ =  PlayingConfig.rootPath + this.name;
                    break;
                default:
                    break;
            }
        }

        return default_;
    }

    public void setName(String name){
        this.name = name;
    }

    public List<NamedValue> getEntries(){
        return entries;
    }

    public void setEntries(List<NamedValue> entries){
        this.entries = entries;
    }

    private String path;
    private AnimationConfig.StorageLocation animationLocation;

    public AnimationConfig.StorageLocation getAnimationLocation() {
        return this.animationLocation;
    }

    public void setAnimationLocation(AnimationConfig.StorageLocation location) {
        this.animationLocation = location;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
