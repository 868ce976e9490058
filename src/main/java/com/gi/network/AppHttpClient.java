package com.gi.network;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * HTTP client for the app's requests, with connection and read timeouts.
 */
public class AppHttpClient extends DefaultHttpClient {

	public AppHttpClient(Context context) {
		// Times are in milliseconds: 5 s to connect, and 10 s without data on a read.
		HttpConnectionParams.setConnectionTimeout(getParams(), 5000);
		HttpConnectionParams.setSoTimeout(getParams(), 10000);
	}
}
