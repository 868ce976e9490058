package com.gi.talkingpocoyofree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.gi.talkingpocoyofree";
    public final static String BUILD_TYPE = "release";
    public final static int VERSION_CODE = 240000007;
    public final static String VERSION_NAME = "2.4.4";
}
