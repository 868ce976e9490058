package com.gi.playinglibrary.core.friendcollection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

/**
 * An app installed on the device.
 */
public class InstalledApp {

	public String packageName;

	/**
	 * @param withSystemApps whether the system's own packages are listed too
	 * @return one entry per installed package
	 */
	public static ArrayList<InstalledApp> getInstalledApps(Context context, boolean withSystemApps) {
		ArrayList<InstalledApp> apps = new ArrayList<InstalledApp>();
		// Flags 0 fills in only the basic package fields, which is enough for the package name.
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// A package with no applicationInfo counts as non-system and is always listed.
			boolean system = (info.applicationInfo != null)
					&& ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
			if (withSystemApps || !system) {
				InstalledApp app = new InstalledApp();
				app.packageName = info.packageName;
				apps.add(app);
			}
		}
		return apps;
	}
}
