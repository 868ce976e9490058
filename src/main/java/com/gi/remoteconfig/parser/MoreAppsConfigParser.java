package com.gi.remoteconfig.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * More apps config parser. Keeps the "moreApps" entry of the config file as it came.
 * 
 */
public class MoreAppsConfigParser {

	/** Singleton's instance. */
	private static MoreAppsConfigParser instance;

	/** Config. */
	private JSONObject config;

	private MoreAppsConfigParser() {
		// Nothing to do
	}

	public static MoreAppsConfigParser getInstance() {
		if (instance == null) {
			instance = new MoreAppsConfigParser();
		}
		return instance;
	}

	/**
	 * Parse a more apps entry.
	 * 
	 * @param moreAppsObj
	 *            More apps entry.
	 * @throws JSONException
	 *             Error if any.
	 */
	public void parse(final JSONObject moreAppsObj) throws JSONException {
		// Parsing the text again gives a new object, so later changes to the caller's object do
		// not reach the kept config; each parse replaces the previous one.
		config = new JSONObject(moreAppsObj.toString());
	}

}
