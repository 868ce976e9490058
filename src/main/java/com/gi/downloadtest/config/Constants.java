package com.gi.downloadtest.config;

import android.content.Context;

/**
 * MODE_PRIVATE makes the version file readable only by this app.
 */
public class Constants {
    // Mode of the Publication_Version_Preferences file where finished downloads record their version
    public static final int PUBLICATION_VERSION_MODE = Context.MODE_PRIVATE;
}
