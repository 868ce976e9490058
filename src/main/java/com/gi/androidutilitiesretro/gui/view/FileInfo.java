package com.gi.androidutilitiesretro.gui.view;

/**
 * Read-only holder; no setter or constructor assigns these fields here.
 */
public class FileInfo {

    private int version;

    private int size;

    private String name;

    public int getVersion() {
        return version;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }
}
