package com.gi.remoteconfig.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.gi.remoteconfig.model.RateAppInfo;

/**
 * RateApp parser. An entry in the file similar to:.
 * 
 * <pre>
 *  "rateAppDialog" : {
 *    "dialogEnable" : "true",
 *    "maxUsage" : "1",
 *    "isPeriodic" : "true",
 *    "versionName" : "1",
 *    "marketUrl" : "&lt;market url&gt;"
 *  }
 * </pre>
 * 
 */
public class RateAppConfigParser {

	/** Singleton's instance. */
	private static RateAppConfigParser instance;

	/** Config. */
	private RateAppInfo config;

	/**
	 * No accessible and no need it.
	 */
	private RateAppConfigParser() {
		// Nothing to do
	}

	/**
	 * Property accessor for the property {@link #instance}. Creates the
	 * instance if it does not exist yet.
	 * 
	 * @return The value for the property {@link #instance}.
	 */
	public static RateAppConfigParser getInstance() {
		if (instance == null) {
			instance = new RateAppConfigParser();
		}
		return instance;
	}

	/**
	 * Parse a RateApp entry. Keys missing in the given object are skipped.
	 * 
	 * @param rateAppObj
	 *            RateApp entry.
	 * @throws JSONException
	 *             Error if any.
	 */
	public void parse(final JSONObject rateAppObj) throws JSONException {
		// A fresh config on each parse means any missing key drops back to the RateAppInfo
		// default.
		config = new RateAppInfo();
		if (rateAppObj.has("dialogEnable")) {
			config.setEnabled(rateAppObj.getBoolean("dialogEnable"));
		}
		if (rateAppObj.has("maxUsage")) {
			// getInt parses numeric strings, so "1" gives 1. Non-numeric text throws JSONException
			// and aborts the rest of the parse.
			config.setThreshold(rateAppObj.getInt("maxUsage"));
		}
		if (rateAppObj.has("isPeriodic")) {
			config.setRepeating(rateAppObj.getBoolean("isPeriodic"));
		}
		if (rateAppObj.has("marketUrl")) {
			config.setUrl(rateAppObj.getString("marketUrl"));
		}
		if (rateAppObj.has("versionName")) {
			// The versionName key is read as an int, so a value like "3:00" would throw here.
			config.setVersion(rateAppObj.getInt("versionName"));
		}
	}

	/**
	 * Returns the config.
	 * 
	 * @return The config.
	 */
	public RateAppInfo getConfig() {
		return config;
	}

}
