/*
 * Fetches the remote JSON configuration and, when it has an "ads" object, loads that object into
 * the shared AdsParser before returning the whole document. The URL is either given directly or
 * built from the app's package name, with a separate file for Amazon builds.
 */
package com.gi.adslibrary.remoteconfig.parser;

import android.content.Context;

import com.gi.adslibrary.parser.AdsParser;

import org.json.JSONObject;

public class ConfigParserAds extends ConfigParserBase {
	private static final String TAG_CONFIGURATION ="configuration";
	
	private static ConfigParserAds configParserAds;
	
	private static final String S3_ADSLIBRARY_BUCKET = "http://ads.example/Android/";
	
	public static ConfigParserAds sharedConfigParserAds() {
		if(configParserAds == null) {
			configParserAds = new ConfigParserAds();
		}
		
		return configParserAds;
	}

	@Override
	public JSONObject loadConfigParser(String configURL) throws Exception {
		JSONObject jsonObject = super.loadConfigParserRequest(configURL);
		
		// An exception from loadAdsParser propagates, so the caller gets no document even though
		// the fetch succeeded.
		if(null != jsonObject) {
			// AdsLibary parser
			if(jsonObject.has(AdsParser.TAG_ADS)) {
				AdsParser.shareAdsParser().loadAdsParser(jsonObject.getJSONObject(AdsParser.TAG_ADS));
			}
		}
		
		return jsonObject;
	}
	
	/*
	 * @param context Context
	 * @param isAmazonBucket boolean that indicates whether the Amazon config file should be used
	 */
	public JSONObject loadConfigParser(Context context, boolean isAmazonBucket) throws Exception {
		// A package name com.demo.app gives the base URL followed by com.demo.app_amazon.json or
		// com.demo.app.json.
		String configURL=S3_ADSLIBRARY_BUCKET+context.getPackageName();
		JSONObject jsonObject;
		
        if(isAmazonBucket){
        	configURL+="_amazon.json";
        }else{
        	configURL+=".json";
        }
        
        jsonObject = super.loadConfigParserRequest(configURL);
		
		if(null != jsonObject) {
			// AdsLibary parser
			if(jsonObject.has(AdsParser.TAG_ADS)) {
				AdsParser.shareAdsParser().loadAdsParser(jsonObject.getJSONObject(AdsParser.TAG_ADS));
			}
		}
		
		return jsonObject;
	}
}
