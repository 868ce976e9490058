/*
 * Describes one path of points with its name, folder, frame format, file name, storage location
 * and weight. getPoint clamps its index, so requests out of range return the first or last point.
 * Comparison uses the float weight, and a null argument counts as smaller.
 */
package com.gi.playinglibrary.core.paths;

import android.graphics.Point;

import com.gi.playinglibrary.core.data.AnimationConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered by ascending weight. The points are filled in by PointLoader.
 */
public class PointPath implements Comparable {

    //region Atributos
    private static final String TAG = PointPath.class.getSimpleName();
    //endregion

    //region Datos
    protected String name, folder, fileName;
    protected String frameFormat;
    protected AnimationConfig.StorageLocation location;
    protected float weight;
    protected List<Point> points;
    //endregion

    //region Metodos
    public PointPath() { this("", "", "", "", AnimationConfig.StorageLocation.In_external_storage, 0); }

    public PointPath(String name, String folder, String frameFormat, String fileName, AnimationConfig.StorageLocation location, float weight) {
        this.name = name;
        this.folder = folder;
        this.frameFormat = frameFormat;
        this.location = location;
        this.weight = weight;

        // A null or empty file name falls back to points.txt, but setFileName does not apply this
        // fallback.
        if(fileName != null && fileName.length() > 0){
            this.fileName = fileName;
        }else{
            this.fileName = "points.txt";
        }

        this.points = new ArrayList<Point>();
    }
    //endregion

    //region Comparadores
    @Override
    public int compareTo(Object object){ return compareWeight((PointPath)object); }

    public int compareWeight(PointPath object){
        // Compares weights with Float.compareTo, so 1.5 against 2.0 gives a negative value, and a
        // null argument gives 1.
        return object != null ? Float.valueOf(weight).compareTo(object.weight) : 1;
    }
    //endregion

    //region Overrides
    @Override
    public String toString() { return name; }
    //endregion

    //region Util
    public Point getPoint(int num) {
        Point defaultPoint = null;
        if(points != null && points.size() > 0){
            // With 3 points, -2 reads index 0 and 7 reads index 2. With a null or empty list the
            // method returns null.
            if(num < 0){
                num = 0;
            }else if(num >= points.size()){
                num = points.size() - 1;
            }

            defaultPoint = points.get(num);
        }

        return defaultPoint;
    }
    //endregion

    //region Accessors
    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getFolder() { return folder; }

    public void setFolder(String folder) { this.folder = folder; }

    public String getFrameFormat() { return frameFormat; }

    public void setFrameFormat(String frameFormat) { this.frameFormat = frameFormat; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public void setWeight(float weight) { this.weight = weight; }

    public AnimationConfig.StorageLocation getLocation() { return location;}

    public void setLocation(AnimationConfig.StorageLocation location) { this.location = location; }

    public List<Point> getPoints() { return points; }

    /**
     * Stores the list reference directly, and PointLoader passes a new list on each load.
     */
    public void setPoints(List<Point> points) { this.points = points; }
    //endregion

}
