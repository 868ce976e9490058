/*
 * Holds the promo banner settings read from remote config: whether it is on, a count with its
 * maximum, a target URL and an app package. RemoteConfig builds it from the promoBannerConfig JSON
 * object through Gson.
 */
package com.gi.playinglibrary.core.remoteconfig.data;

public class PromoBannerConfig {
    private static final String TAG = PromoBannerConfig.class.getSimpleName();
    private boolean enabled;
    private int maxCount;
    /**
     * Nothing here keeps count at or below maxCount; the setters accept any int.
     */
    private int count;
    private String goToUrl;
    private String appPackage;


    public PromoBannerConfig(boolean enabled, int maxCount, int count, String goToUrl, String appPackage) {
        this.enabled = enabled;
        this.maxCount = maxCount;
        this.count = count;
        this.goToUrl = goToUrl;
        this.appPackage = appPackage;
    }
    /**
     * Gson calls this no-arg constructor, so keys missing from the JSON keep these defaults:
     * disabled, zero counts and null strings.
     */
    public PromoBannerConfig() {
        this(false,0,0,null,null);
    }


    /******************************
     * GETTERS AND SETTERS
     ******************************/

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGoToUrl() {
        return goToUrl;
    }

    public void setGoToUrl(String goToUrl) {
        this.goToUrl = goToUrl;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
