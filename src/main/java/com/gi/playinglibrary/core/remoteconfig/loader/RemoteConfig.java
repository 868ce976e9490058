/*
 * Lazily created singleton that loads the full remote config. fetch first runs the parent chain,
 * which loads the ads section, then maps marketUrls, promoBannerConfig and firstInterstitial to
 * objects through Gson and reads the time between ads. A key absent from a fetch leaves the value
 * from the previous fetch in place.
 */
package com.gi.playinglibrary.core.remoteconfig.loader;

import com.gi.playinglibrary.core.remoteconfig.data.FirstInterstitial;
import com.gi.playinglibrary.core.remoteconfig.data.MarketUrls;
import com.gi.playinglibrary.core.remoteconfig.data.PromoBannerConfig;
import com.google.gson.Gson;

import org.json.JSONObject;

public class RemoteConfig extends AdsConfigLoader {
    private static RemoteConfig instance;
    private MarketUrls marketUrls;
    private PromoBannerConfig promoBannerConfig;
    private int timeBetweenAds;
    private FirstInterstitial firstInterstitial;

    /**
     * The loader of the whole config, this class; hides ConfigLoader's, which parses only the base keys.
     */
    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    @Override
    public JSONObject fetch(String url) throws Exception {
        // Must come first: it both sets up the ads providers and yields the raw JSON parsed below;
        // a null result leaves every field as it was.
        JSONObject remoteParams = super.fetch(url);

        if (remoteParams != null) {
            Gson gson = new Gson();
            if(remoteParams.has("marketUrls")){
                marketUrls = gson.fromJson(remoteParams.getJSONObject("marketUrls").toString(), MarketUrls.class);
            }
            if(remoteParams.has("promoBannerConfig")){
                promoBannerConfig = gson.fromJson(remoteParams.getJSONObject("promoBannerConfig").toString(), PromoBannerConfig.class);
            }
            if(remoteParams.has("firstInterstitial")){
                firstInterstitial = gson.fromJson(remoteParams.getJSONObject("firstInterstitial").toString(), FirstInterstitial.class);
            }
            // getInt throws JSONException when the value cannot be read as an int, ending fetch
            // with that exception; until a fetch sets it the time stays 0.
            if(remoteParams.has("androidIntersticialAdsLibTimeBetweenAds")){
                timeBetweenAds = remoteParams.getInt("androidIntersticialAdsLibTimeBetweenAds");
            }
        }

        return remoteParams;
    }


    public MarketUrls getMarketUrls() {
        return marketUrls;
    }

    public PromoBannerConfig getPromoBannerConfig() {
        return promoBannerConfig;
    }

    public int getTimeBetweenAds() {
        return timeBetweenAds;
    }
}
