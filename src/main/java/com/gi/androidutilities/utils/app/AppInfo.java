/*
 * Two static helpers: the default locale's language code, and the versionName of the activity's
 * own package, with NameNotFoundException passed to the caller.
 */
package com.gi.androidutilities.utils.app;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Locale;

public class AppInfo {
	
	public static String getLanguage() {
		Locale loc = Locale.getDefault();
		return loc.getLanguage();
	}
	
	@Deprecated
	public static String getVersionName(Activity activity) throws PackageManager.NameNotFoundException {
		 return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0 ).versionName;
	}
}
