package com.gi.remoteconfig.parser;

import org.json.JSONObject;

import com.gi.remoteconfig.app.RemoteJsonLoader;

/**
 * Singleton loader of the config file for all the libraries.
 * 
 */
public class ConfigLoader {

	/** Instance. */
	private static ConfigLoader instance;

	/**
	 * Property accessor for the property {@link #instance}. Loads a new instance
	 * if the local instance is null.
	 * 
	 * @return The value for the property {@link #instance}.
	 */
	public static ConfigLoader getInstance() {
		// The instance is created lazily with no locking, so the first call should come from a
		// single thread.
		if (instance == null) {
			instance = new ConfigLoader();
		}
		return instance;
	}

	/**
	 * Loads the config file at the given url and parses its known sections.
	 * 
	 * @param srcUrl
	 *            File url.
	 * @return File content at the required url.
	 * @throws Exception
	 *             Error if any.
	 */
	public JSONObject fetch(final String srcUrl) throws Exception {
		// The fetched root is cast to JSONObject, so a root of any other type throws
		// ClassCastException. Each known section replaces the config held by its parser singleton.
		// Sections that are absent leave the previous config in place.
		final JSONObject result = (JSONObject) RemoteJsonLoader.fetchJson(srcUrl, "UTf-8", false);
		if (result != null) {
			// Keys are case-sensitive and do not share one naming style; match them exactly.
			if (result.has("SplashDialog")) {
				SplashConfigParser.getInstance().parse(result.getJSONObject("SplashDialog"));
			}
			if (result.has("rateAppDialog")) {
				RateAppConfigParser.getInstance().parse(result.getJSONObject("rateAppDialog"));
			}
			if (result.has("moreApps")) {
				MoreAppsConfigParser.getInstance().parse(result.getJSONObject("moreApps"));
			}
			if (result.has("TapJoyData")) {
				TapjoyConfigParser.getInstance().parse(result.getJSONObject("TapJoyData"));
			}
			if (result.has("FlurryData")) {
				FlurryConfigParser.getInstance().parse(result.getJSONObject("FlurryData"));
			}
		}
		return result;
	}

	/**
	 * Loads and parses the config file again, same as {@link #fetch(String)}.
	 * 
	 * @param srcUrl
	 *            File url.
	 * @return File content at the required url.
	 * @throws Exception
	 *             Error if any.
	 */
	public JSONObject refresh(final String srcUrl) throws Exception {
		// This repeats fetch step for step; change both together.
		final JSONObject result = (JSONObject) RemoteJsonLoader.fetchJson(srcUrl, "UTf-8", false);
		if (result != null) {
			if (result.has("SplashDialog")) {
				SplashConfigParser.getInstance().parse(result.getJSONObject("SplashDialog"));
			}
			if (result.has("rateAppDialog")) {
				RateAppConfigParser.getInstance().parse(result.getJSONObject("rateAppDialog"));
			}
			if (result.has("moreApps")) {
				MoreAppsConfigParser.getInstance().parse(result.getJSONObject("moreApps"));
			}
			if (result.has("TapJoyData")) {
				TapjoyConfigParser.getInstance().parse(result.getJSONObject("TapJoyData"));
			}
			if (result.has("FlurryData")) {
				FlurryConfigParser.getInstance().parse(result.getJSONObject("FlurryData"));
			}
		}
		return result;
	}

}
