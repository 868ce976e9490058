/*
 * Holds named point paths in a map and in two path lists, and keeps audio downloads both as a flat
 * list and grouped by a string key.
 */
package com.gi.playinglibrary.core.paths;

import com.gi.playinglibrary.core.data.AudioResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PathRegistry {

    //region Atributos
    private static final String TAG = PathRegistry.class.getSimpleName();
    //endregion

    //region Paths
    protected Map<String, PointPath> pathMap;
    protected List<PointPath> paths, alternatePaths;
    //endregion

    //region Descargas
    private Map<String, List<AudioResource>> groupedDownloads;
    private List<AudioResource> downloads;
    //endregion

    //region Constructores
    public PathRegistry(){ this(new HashMap<String, PointPath>()); }

    /**
     * Keeps the caller's map reference and creates only the grouped-downloads map, so paths,
     * alternatePaths and downloads start as null.
     */
    public PathRegistry(Map<String, PointPath> pathMap) {
        this.pathMap = pathMap;
        this.groupedDownloads = new HashMap<String, List<AudioResource>>();
    }
    //endregion

    //region Accessors
    public List<PointPath> getPaths() { return paths; }

    public List<PointPath> getAlternatePaths() { return alternatePaths; }

    /**
     * Returns the live map, so any changes the caller makes go straight into this registry.
     */
    public Map<String, List<AudioResource>> getGroupedDownloads() { return groupedDownloads; }

    public void setDownloads(List<AudioResource> downloads) { this.downloads = downloads; }
    //endregion

}
