/*
 * Receives broadcasts and passes each one's action, together with the result of
 * NetworkUtils.isConnected for the receiving context, to Logger.verbose; it keeps no state and
 * changes nothing.
 */
package com.gi.androidutilities.net.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gi.androidutilities.network.NetworkUtils;
import com.gi.androidutilities.logging.Logger;

public class NetworkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.verbose("AndroidUtilities", NetworkStateReceiver.class
				.getSimpleName(), "action: " + intent.getAction()
				+ " hay conexion -> " + NetworkUtils.isConnected(context));
	}
}
