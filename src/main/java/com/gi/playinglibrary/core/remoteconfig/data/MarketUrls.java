package com.gi.playinglibrary.core.remoteconfig.data;

/**
 * Store urls read from the "marketUrls" entry of the remote config, for the free and premium apps on
 * Google Play and Amazon.
 */
public class MarketUrls {
    /**
     * Each field stays null when the entry lacks its key; nothing in this class assigns them.
     */
    private String freeUrl;
    private String premiumUrl;
    private String freeAmazon;
    private String premiumAmazon;

    public String getFreeUrl() {
        return freeUrl;
    }

    public String getPremiumUrl() {
        return premiumUrl;
    }

    public String getFreeAmazon() {
        return freeAmazon;
    }

    public String getPremiumAmazon() {
        return premiumAmazon;
    }
}
