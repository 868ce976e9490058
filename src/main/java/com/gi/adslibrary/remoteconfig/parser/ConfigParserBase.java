/*
 * Fetches a configuration URL through UrlPlusAds and casts the result to JSONObject. Both methods
 * make the same request; a subclass overriding loadConfigParser calls loadConfigParserRequest to
 * fetch without recursing into its own override.
 */
package com.gi.adslibrary.remoteconfig.parser;

import com.gi.adslibrary.util.UrlPlusAds;

import org.json.JSONObject;

public class ConfigParserBase {
	
	private static ConfigParserBase configParser;
	
	public static ConfigParserBase shareConfigParser() {
		if(configParser == null) {
			configParser = new ConfigParserBase();
		}
		
		return configParser;
	}
	
	public JSONObject loadConfigParser(String configURL) throws Exception {
		return (JSONObject) UrlPlusAds.readUrlInJsonRequest(configURL, "UTf-8", false);
	}
	
	public JSONObject loadConfigParserRequest(String configURL) throws Exception {
		return (JSONObject) UrlPlusAds.readUrlInJsonRequest(configURL, "UTf-8", false);
	}
}
