/*
 * Reports whether the device has a connected network, treating a missing connectivity service or
 * no active network as offline.
 */
package com.gi.adslibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

	/**
	 * @return true when the device has a connected network
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = (cm == null) ? null : cm.getActiveNetworkInfo();
		return (activeNetwork != null) && activeNetwork.isConnected();
	}
}
