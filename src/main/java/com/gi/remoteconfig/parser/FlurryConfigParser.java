package com.gi.remoteconfig.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.gi.remoteconfig.model.BannerInfo;

/**
 * Flurry config parser. An entry in the file similar to:.
 * 
 * <pre>
 *  "FlurryData": {
 *    "enabled": "true",
 *    "appId": "YOUR_FLURRY_APP_ID"
 *  }
 * </pre>
 * 
 */
public class FlurryConfigParser {

	/** Singleton's instance. */
	private static FlurryConfigParser instance;

	/** Config. */
	private BannerInfo config;

	/**
	 * No accessible and no need it.
	 */
	private FlurryConfigParser() {
		// Nothing to do
	}

	/**
	 * Property accessor for the property {@link #instance}. Creates the
	 * instance if it does not exist yet.
	 * 
	 * @return The value for the property {@link #instance}.
	 */
	public static FlurryConfigParser getInstance() {
		if (instance == null) {
			instance = new FlurryConfigParser();
		}
		return instance;
	}

	/**
	 * Parse a Flurry entry. Keys missing in the given object are skipped.
	 * 
	 * @param flurryObj
	 *            Flurry entry.
	 * @throws JSONException
	 *             Error if any.
	 */
	public void parse(final JSONObject flurryObj) throws JSONException {
		// Each parse starts from a fresh object, so keys absent this time fall back to BannerInfo
		// defaults rather than to the earlier values.
		config = new BannerInfo();
		if (flurryObj.has("enabled")) {
			// getBoolean accepts both true and the string "true", which matches the quoted values
			// in the sample.
			config.setEnabled(flurryObj.getBoolean("enabled"));
		}
		if (flurryObj.has("appId")) {
			config.setAppId(flurryObj.getString("appId"));
		}
	}

	/**
	 * Returns the config.
	 * 
	 * @return The config.
	 */
	public BannerInfo getConfig() {
		return config;
	}

}
