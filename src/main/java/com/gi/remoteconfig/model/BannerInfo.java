package com.gi.remoteconfig.model;

/**
 * Banner settings; hidden with empty text until set.
 */
public class BannerInfo {
	
    private Boolean visible = false;
    private String text = "";
        
    public Boolean getVisible() {
        return visible;
    }
    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
}
