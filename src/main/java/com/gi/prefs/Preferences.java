/*
 * Reads and writes boolean and string values in named private SharedPreferences files, opening the
 * file on each call. When a key is absent, the getters return the public static defaults, so
 * changing those fields changes what every later read returns.
 */
package com.gi.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	
	public static boolean defaultBoolean = false;
	public static int defaultInt = 0;
	public static long defaultLong = 0;
	public static String defaultString = "";

	public static boolean getBoolean(Context context, String prefsName, String prefsKey){
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns defaultBoolean, false unless reassigned, when prefsKey has never been stored.
        return sharedPref.getBoolean(prefsKey, defaultBoolean);
    }
	
	public static void putBoolean(Context context, String prefsName, String prefsKey, boolean prefsValue){
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPref.edit();
        mEditor.putBoolean(prefsKey, prefsValue);
        // commit writes to storage synchronously before returning, so a get right after sees the
        // value.
        mEditor.commit();
    }
	
	public static String getString(Context context, String prefsName, String prefsKey){
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPref.getString(prefsKey, defaultString);
    }
	
	public static void putString(Context context, String prefsName, String prefsKey, String prefsValue){
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPref.edit();
        mEditor.putString(prefsKey, prefsValue);
        mEditor.commit();
    }
}
