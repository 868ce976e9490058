package com.gi.pushlibrary.registration;

import android.content.Context;

import com.gi.androidutilities.logging.Logger;
import com.gi.prefs.Preferences;

import java.io.File;

/** Class to handle push notification registration device */
public class RegistrationData {
	
	private PushSettings settings;
    private String uid;
	private String timeZoneId;
    private String isoCode;
	private String firmware;
	private String model;
    private String registrationId;
    private String versionId;
    private String senderMail;
    private String senderId;
    private boolean pushEnabled;
    protected boolean registered;

    /**
     * Constructor
     * 
     * @param settings Push settings
     * @param uid DeviceID
     * @param timeZoneId Time ID
     * @param isoCode Language code
     * @param firmware Operative system info
     * @param model Device info
     * @param registrationId C2Dm registration id
     * @param versionId Version id
     * @param senderMail GooglePlay Sender mail (sender mail presented to the user)
     * @param senderId GooglePlay Sender id: GoogleAPI project number of the app
     * @param enablePush Is enabled push ?
     */
    public RegistrationData(
    		PushSettings settings,
    		String uid,
    		String timeZoneId,
    		String isoCode,
    		String firmware,
    		String model,
    		String registrationId,
    		String versionId,
    		String senderMail,
    		String senderId,
    		boolean enablePush) {
    	this.settings = settings;
		this.uid = uid;
		this.timeZoneId = timeZoneId;
		this.isoCode = isoCode;
		this.firmware = firmware;
		this.model = model;
		this.registrationId = registrationId;
		this.versionId = versionId;
		this.senderMail = senderMail;
		this.senderId = senderId;
		// A newly built registration starts unregistered until save runs.
		this.registered = false;
		this.pushEnabled = enablePush;
	}

	/**
	 * Used to restore a registration from preferences; subclasses may override load.
	 */
	public RegistrationData(Context context) {
    	load(context);
    }

	/**
	 * Generate the url from Preferences to be directed
	 * 
	 * @param context Context
	 * @return Generated url
	 */
	public String buildRegisterUrl(Context context) {
		StringBuilder urlBuilder = new StringBuilder();
		// File.separator is "/" on Android, so it acts as the URL path separator.
		urlBuilder.append(getServerUrl() + File.separator + "register_download");
		urlBuilder.append(File.separator + uid);
		urlBuilder.append(File.separator + timeZoneId);
		urlBuilder.append(File.separator + isoCode);
		urlBuilder.append(File.separator + versionId);

		// Only spaces are escaped; any other reserved character in a segment passes through
		// unchanged.
		String url = urlBuilder.toString().replace(" ", "%20");

		Logger.verbose("URL", url);

		return url;
	}

	/**
	 * Generate body with the data to send, including all information from Preferences
	 * 
	 * @param context Context
	 * @return Body to be added in the post regiter request
	 */
	public String buildRegisterBody(Context context) {
		StringBuilder urlBuilder = new StringBuilder();

		urlBuilder.append("FIRMWARE=" + firmware);
		urlBuilder.append("&MODEL=" + model);
		urlBuilder.append("&REGISTRATION_ID=" + registrationId);
		urlBuilder.append("&GCM=True");
		// STORE is included only when the settings and their store are known.
		if (settings != null && settings.getStore() != null) {
			urlBuilder.append("&STORE=" + settings.getStore().code);
		}

		String stringBody = urlBuilder.toString().replace(" ", "%20");

		Logger.verbose("URL", stringBody);

		return stringBody;
    }

	/**
	 * Generate the url from Preferences to be directed
	 * 
	 * @return Generated url
	 */
	public String buildUnregisterUrl() {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(getServerUrl() + File.separator + "unregister_download");
		urlBuilder.append(File.separator + uid);
		urlBuilder.append(File.separator + versionId);

		return urlBuilder.toString().replace(" ", "%20");
	}

	/** Generate the check url address */
	public String buildCheckUrl() {
		
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(getServerUrl().replace("://", "://static.") + "/static/a.gif?");
		urlBuilder.append(registrationId);
		urlBuilder.append(";");
		urlBuilder.append("check");
		urlBuilder.append(",");
		urlBuilder.append(versionId);
		
		return urlBuilder.toString().replace(" ", "%20");
	}
	
	/** The push server: the system property "push.server" (e.g. http://push-server.example:8080) or the real one */
	private static String getServerUrl() {
		return System.getProperty("push.server", "https://push-server.example");
	}

	/** Save registration preferences */	
	public void save(Context context) {
		
		// Push settings are saved first; settings must be non-null or this throws before anything
		// else is written.
		settings.save(context);
		
		Preferences.putString(context, "preference_c2dm", "UID", uid);
		Preferences.putString(context, "preference_c2dm", "TIME_ZONE_ID", timeZoneId);
		Preferences.putString(context, "preference_c2dm", "ISO_CODE", isoCode);
		Preferences.putString(context, "preference_c2dm", "FIRMWARE", firmware);
		Preferences.putString(context, "preference_c2dm", "MODEL", model);
		Preferences.putString(context, "preference_c2dm", "REGISTRATION_ID", registrationId);
		Preferences.putString(context, "preference_c2dm", "VERSION_ID", versionId);
		Preferences.putString(context, "preference_c2dm", "SENDER_MAIL", senderMail);
		Preferences.putString(context, "preference_c2dm", "SENDER_ID", senderId);
		Preferences.putBoolean(context, "preference_c2dm", "PUSH_ENABLED", pushEnabled);
		
		// registered is set only after every value has been written.
		registered = true;
	}
	
	/** Load registration preferences */	
	public void load(Context context) {
		
		settings = new PushSettings(context);

		uid = Preferences.getString(context, "preference_c2dm", "UID");
		timeZoneId = Preferences.getString(context, "preference_c2dm", "TIME_ZONE_ID");
		isoCode = Preferences.getString(context, "preference_c2dm", "ISO_CODE");
		firmware = Preferences.getString(context, "preference_c2dm", "FIRMWARE");
		model = Preferences.getString(context, "preference_c2dm", "MODEL");
		registrationId = Preferences.getString(context, "preference_c2dm", "REGISTRATION_ID");
		versionId = Preferences.getString(context, "preference_c2dm", "VERSION_ID");
		senderMail = Preferences.getString(context, "preference_c2dm", "SENDER_MAIL");
		senderId = Preferences.getString(context, "preference_c2dm", "SENDER_ID");
		pushEnabled = Preferences.getBoolean(context, "preference_c2dm", "PUSH_ENABLED");
		
		// The stored entry counts as registered only if every key except sender mail and push flag
		// holds a stored value; a null from getString would throw here.
		if (uid.equals(Preferences.defaultString) || timeZoneId.equals(Preferences.defaultString) || isoCode.equals(Preferences.defaultString) || firmware.equals(Preferences.defaultString) || model.equals(Preferences.defaultString) || registrationId.equals(Preferences.defaultString) || versionId.equals(Preferences.defaultString) || senderId.equals(Preferences.defaultString)) {
			registered = false;
		} else {
			registered = true;
		}
	}

	public PushSettings getSettings() {
		return settings;
	}

	/** Obtain C2DM Registration id */
	public String getRegistrationId() {
		return registrationId;
	}

	/** Set C2DM Registration id */
	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	/** Obtain the version id */
	public String getVersionId() {
		return versionId;
	}

	/** Set the version id */
	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	/** Obtain the GooglePlay Sender id */
	public String getSenderId() {
		return senderId;
	}

	/** Is the app registered ? */
	public boolean isRegistered() {
		return registered;
	}
}
