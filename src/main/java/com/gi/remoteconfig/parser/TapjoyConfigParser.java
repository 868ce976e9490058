package com.gi.remoteconfig.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.gi.remoteconfig.model.TrackingInfo;

/**
 * Tapjoy config parser. An entry in the file similar to:.
 * 
 * <pre>
 * "TapJoyData": {
 *   "enabled": "true",
 *   "appId": "YOUR_TAPJOY_APP_ID",
 *   "appKey": "YOUR_TAPJOY_APP_KEY"
 * }
 * </pre>
 * 
 */
public class TapjoyConfigParser {

	/** Singleton's instance. */
	private static TapjoyConfigParser instance;

	/** Config. */
	private TrackingInfo config;

	/**
	 * No accessible and no need it.
	 */
	private TapjoyConfigParser() {
		// Nothing to do
	}

	/**
	 * Property accessor for the property {@link #instance}. Creates the
	 * instance if it does not exist yet.
	 * 
	 * @return The value for the property {@link #instance}.
	 */
	public static TapjoyConfigParser getInstance() {
		if (instance == null) {
			instance = new TapjoyConfigParser();
		}
		return instance;
	}

	/**
	 * Parse a Tapjoy entry. Keys missing in the given object are skipped.
	 * 
	 * @param tapjoyObj
	 *            Tapjoy entry.
	 * @throws JSONException
	 *             Error if any.
	 */
	public void parse(final JSONObject tapjoyObj) throws JSONException {
		// A fresh config on each parse means missing keys fall back to TrackingInfo defaults.
		config = new TrackingInfo();
		if (tapjoyObj.has("enabled")) {
			config.setEnabled(tapjoyObj.getBoolean("enabled"));
		}
		if (tapjoyObj.has("appId")) {
			config.setAppId(tapjoyObj.getString("appId"));
		}
		if (tapjoyObj.has("appKey")) {
			// The appKey value is stored as the secret key.
			config.setSecretKey(tapjoyObj.getString("appKey"));
		}
	}

	/**
	 * Returns the config.
	 * 
	 * @return The config.
	 */
	public TrackingInfo getConfig() {
		return config;
	}

}
