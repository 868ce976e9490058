/*
 * Extends ConfigLoader's fetch: it refreshes the config from the URL and, when the result holds an
 * ads object, hands that object to the shared AdsParser before returning the whole JSON unchanged,
 * null included.
 */
package com.gi.playinglibrary.core.remoteconfig.loader;

import com.gi.adslibrary.parser.AdsParser;
import com.gi.remoteconfig.parser.ConfigLoader;

import org.json.JSONObject;

public class AdsConfigLoader extends ConfigLoader {
    @Override
    public JSONObject fetch(String url) throws Exception {
        JSONObject remoteParams = super.refresh(url);

        if (remoteParams != null) {
            // Init porviders from remote config
            if (remoteParams.has("ads")) {
                AdsParser.shareAdsParser().loadAdsParser(remoteParams.getJSONObject("ads"));
            }

        }
        return remoteParams;
    }
}
