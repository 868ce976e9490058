/*
 * Static configuration shared by the data classes: file paths built from a cache directory, plus
 * fixed keys, limits and timeouts. The path fields stay null until init runs. AnimationConfig,
 * KeyFrame and AudioResource read rootPath when they build full paths, so init has to run before
 * those paths are resolved.
 */
package com.gi.playinglibrary.core.config;

import android.content.Context;

import com.gi.playinglibrary.core.utils.FileDownloader;

/**
 * Global paths and configuration keys.
 *
 */
public class PlayingConfig {

    public static final Object expansionApkPathKey = "TEExpansionApkPath";
    public static final Object hasCompressedFilesKey = "hasCompressedFiles";
    public static final Object achievementsKey = "Achievements";
    public static String maxLayersTogetherKey = "maxLayersTogether";
    public static String soundPath;
    public static String voicePath;
    public static String videoPath;
    public static int maxLayers = 10;
    public static String layerKey = "layer";
    public static String hasEcardLayersKey = "hasEcardLayers";
    public static boolean loaded = false;
    public static String rootPath;
    public static String basicAudioDir = "audio/basic/";
    public static String ecardPath;
    public static String speakingKey = "Speaking";
    public static long longTimeoutMillis = 10000L;
    public static long shortTimeoutMillis = 8000L;
    public static int invalidIndex = -10;

    public static void init(Context context, String folder, String speakingPrefix, String audioDir) {
        String baseFolder;

        // A null or empty folder falls back to the subfolder name "Playing".
        if ((folder == null) || (folder.length() == 0)) {
            baseFolder = "Playing";
        } else {
            baseFolder = folder;
        }

        rootPath = FileDownloader.getCacheDirectory(context, baseFolder);

        // These are plain concatenations with no separator added, so each derived path lies inside
        // rootPath only if rootPath ends with one.
        ecardPath = rootPath + "ecard.jpg";
        videoPath = rootPath + "video_";
        voicePath = rootPath + "voice_";
        soundPath = rootPath + "sound.wav";

        // The key is overridden only when a non-empty value is given; a later call with null or ""
        // keeps the earlier override.
        if ((speakingPrefix != null) && (!speakingPrefix.equals(""))) {
            speakingKey = speakingPrefix;
        }

        if ((audioDir != null) && (!audioDir.equals(""))) {
            basicAudioDir = audioDir;
        }
    }
}
