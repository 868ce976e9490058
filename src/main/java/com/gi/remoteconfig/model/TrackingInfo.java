/*
 * Tracking settings: enabled flag, app id and key. The defaults leave it disabled with empty
 * strings, and the activity connects only when enabled is true.
 */
package com.gi.remoteconfig.model;

public class TrackingInfo {
    private Boolean enabled = false;
    private String appId = "";
    private String secretKey = "";
        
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
    public String getSecretKey() {
        return secretKey;
    }
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
    
    
}
