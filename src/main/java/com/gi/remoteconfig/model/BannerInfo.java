package com.gi.remoteconfig.model;

/**
 * Settings of the Flurry entry; disabled with an empty app id until set.
 */
public class BannerInfo {
	
    private Boolean enabled = false;
    private String appId = "";
        
    public Boolean getEnabled() {
        return enabled;
    }
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
}
