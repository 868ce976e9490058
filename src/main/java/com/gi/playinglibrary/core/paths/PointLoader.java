/*
 * Reads a plist of point strings for a PointPath from external storage, the expansion zip or the
 * assets, then stores the parsed points back on that same path. Entries are sorted by key before
 * parsing. A source or entry that cannot be read is skipped with a printed stack trace, so the
 * path can end up with fewer points or none.
 */
package com.gi.playinglibrary.core.paths;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

import com.gi.androidutilities.config.plist.PlistConfiguration;
import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.playingdata.PlayingData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PointLoader {

    //region Atributos
    private static final String TAG = PointLoader.class.getSimpleName();
    //endregion

    //region Contexto y puntos cargados
    private Context context;
    /**
     * Holds the raw plist values of the latest load, and each call replaces them.
     */
    private Map<String, Object> pointCache;
    //endregion

    //region Metodos
    public PointLoader(Context context) { this.context = context; }

    public PointPath loadPoints(PointPath path) throws FileNotFoundException {
        List<Point> points = new ArrayList<Point>();

        try{
            InputStream fileStream = null;

            // Folder and file name are joined with nothing between them, so the folder must carry
            // its own trailing separator.
            String fileId = path.getFolder() + path.getFileName();
            if(fileId != null && fileId.length()>0) {
                switch (path.getLocation()) {
                    case In_external_storage:
                        // A missing external file throws FileNotFoundException out of this method,
                        // while the expansion and asset sources only print their IOException.
                        fileStream = new FileInputStream(PlayingConfig.rootPath + fileId);
                        break;
                    case In_expansion_files:
                        try {
                            fileStream = PlayingData.getExpansionZipFile(context).getInputStream(fileId);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case In_assets:
                        try {
                            fileStream = context.getAssets().openFd(fileId).createInputStream();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

            if(fileStream != null){
                PlistConfiguration plistConfiguration = new PlistConfiguration(fileStream);

                pointCache = plistConfiguration.getValues();

                List<String> keys = new ArrayList<String>();
                keys.addAll(pointCache.keySet());
                // Keys sort as strings, so a key "10" comes before "2", and the point order
                // follows this sort.
                Collections.sort(keys);
                for(String key : keys){
                    try {
                        String point = (String) pointCache.get(key);
                        // A value such as "{12,34}" becomes "12,34" and then Point(12, 34). A
                        // value that is not a string or has a non-numeric part is skipped.
                        point = point.replace("{", "");
                        point = point.replace("}", "");

                        String[] split = point.split(",");
                        points.add(new Point(Integer.valueOf(split[0]), Integer.valueOf(split[1])));
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }

        }catch(Resources.NotFoundException ex){
            ex.printStackTrace();
        }

        // The list is set even when it is empty, replacing any points loaded before.
        path.setPoints(points);
        return path;
    }
    //endregion

}
