/*
 * Update prompt settings: whether the check is on, whether it is forced, the url, message, button
 * texts and target version. The activity compares the version with the installed one and, when
 * forced, offers only an OK button.
 */
package com.gi.remoteconfig.model;

public class UpdateInfo {
	
	private boolean enabled = false;
	private boolean forced = false;
	/**
	 * Opened by both update dialog variants when OK is pressed.
	 */
	private String url = null;
	private String message = null;
	private String okText = null;
	private String cancelText = null;
	private String version = "";
	
	public boolean getEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean getForced() {
		return forced;
	}
	
	public void setForced(boolean forced) {
		this.forced = forced;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setOkText(String okText) {
		this.okText = okText;
	}
	
	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
