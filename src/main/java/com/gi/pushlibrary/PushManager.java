/*
 * Coordinates push-notification registration through one shared instance. register(context,
 * settings, ...) builds or refreshes a RegistrationData, or a TeamRegistration when teams are
 * used, from device facts. register(context) then asks C2dmHelper for a registration id, and
 * sendRegistration takes that id, posts the data to the push server and, on success, saves it to
 * preferences. Every other entry point first loads the stored registration through
 * initRegistration when none is held, so the instance keeps working after a restart. Time zone
 * indexes are read once from a raw resource and cached for the process.
 */
package com.gi.pushlibrary;

import android.content.Context;
import android.os.Build;

import com.gi.androidutilities.logging.Logger;
import com.gi.device.DeviceInfo;
import com.gi.device.error.RegistrationException;
import com.gi.device.error.DeviceIdUnavailableException;
import com.gi.network.HttpHelper;
import com.gi.parsing.text.LineReader;
import com.gi.parsing.text.Record;
import com.gi.parsing.text.Segment;
import com.gi.parsing.json.ResponseParser;
import com.gi.prefs.Preferences;
import com.gi.pushlibrary.c2dm.C2dmHelper;
import com.gi.pushlibrary.registration.RegistrationData;
import com.gi.pushlibrary.registration.TeamRegistration;
import com.gi.pushlibrary.registration.ResponseMessage;
import com.gi.pushlibrary.registration.PushSettings;
import com.gi.pushlibrary.registration.Team;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class PushManager {
	
	private final static String TAG = PushManager.class.getSimpleName();
	
	/** GooglePlay Sender mail (sender mail presented to the user) */
	public static String senderMail;
	/** GooglePlay Sender id: GoogleAPI project number of the app */
	public static String senderId;
	
	/**
	 * Created lazily by getInstance and kept for the process; the static senderMail and senderId
	 * are overwritten on every register call with settings.
	 */
	private static PushManager instance = null;
	
    /**
     * Null until register or any method that calls initRegistration has run.
     */
    private RegistrationData registration;
	/**
	 * Boolean rather than boolean, so null means register with settings has not set it yet; while
	 * it is null, initRegistration reloads from preferences.
	 */
	private Boolean useTeams;
	
	/** Time zone indexes read from the raw file, cached to prevent repeated reads */
	private static Map<String, String> timeZoneIndexes;
	
	/** Obtain the push manager instance */
	public static PushManager getInstance() {		
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}
	
	/** Initialize the push manager */
	public void register(Context context, PushSettings settings, String senderMail, String senderId, String versionId, Boolean useTeams) throws DeviceIdUnavailableException {
		this.useTeams = useTeams;
		PushManager.senderMail = senderMail;
		PushManager.senderId = senderId;
		
		// Loads the stored registration first, so a device already registered keeps its stored
		// data and the block below is skipped.
		initRegistration(context);
		
		// Fill the add function params to create the push registration
		if (registration == null || ! registration.isRegistered()) {
			try {
				String uid = DeviceInfo.getDeviceId(context);
				String timeZonesIndex = getTimeZoneIndex(context);
				String isoCode = DeviceInfo.getLanguage().toLowerCase();
				String firmware = getOsInfo();
				String model = getDeviceInfo();
				// The id starts empty; sendRegistration fills it with the id from the push system
				// and posts only once it is non-empty.
				String registrationId = "";
	
				// With teams, the registration starts with an empty team list and the team filter
				// enabled.
				if (useTeams) {
					registration = new TeamRegistration(
							settings,
							uid,
							timeZonesIndex,
							isoCode,
							firmware,
							model,
							registrationId,
							versionId,
							senderMail,
							senderId,
							new ArrayList<Team>(),
							true,
							useTeams.booleanValue());
				} else {
					registration = new RegistrationData(
							settings,
							uid,
							timeZonesIndex,
							isoCode,
							firmware,
							model,
							registrationId,
							versionId,
							senderMail,
							senderId,
							true);
				}
				
			} catch (DeviceIdUnavailableException e) {
				Logger.debug(TAG, "Can't obtain UID\n" + e.getStackTrace());
				// Rethrown after logging so the caller learns that no registration was built; the
				// version and settings updates below are then skipped.
				throw e;
			}
		}
		
		// Force version id update
		if (registration != null && registration.getVersionId() != null && versionId != null && ! versionId.equalsIgnoreCase(registration.getVersionId())) {
			// Example: stored "1.0" and passed "1.1" update the id; "V1" and "v1" count as equal,
			// and a null on either side keeps the stored id.
			registration.setVersionId(versionId);
		}
		
		// Force settings copy when they differ
		if (registration != null && ! registration.getSettings().isSameAs(settings)) {
			// Copies into the held settings object instead of replacing it, so the registration
			// keeps the same instance.
			registration.getSettings().copyFrom(context, settings);
		}
	}
		
	/** Ask the push system for a registration id; C2DMReceiver.onRegistered sends it to the server */
	public void register(Context context) {
		// Falls back to the stored registration, so the sender id saved by an earlier run is used.
		if (registration == null) {
			initRegistration(context);
		}
		C2dmHelper.register(context, registration.getSenderId());
	}

	/** Unregister the app from the push system */
	public void unregister(Context context) {
		if (registration == null) {
			initRegistration(context);
		}
		C2dmHelper.unregister(context, registration.getSenderId());		
	}

	/** Register to the server */
	public boolean sendRegistration(Context context, String registrationId) throws RegistrationException {
		boolean result = false;
		
		if (registration == null) {
			initRegistration(context);
		}
		
		if (registrationId != null) {
			// A null id keeps the one already held, such as one loaded from preferences.
			registration.setRegistrationId(registrationId);
		}
		
		// With no id yet, nothing is sent and false is returned.
		if (registration.getRegistrationId() != null && registration.getRegistrationId().length() > 0) {	
			HttpEntity response = HttpHelper.postRequest(context, registration.buildRegisterUrl(context), registration.buildRegisterBody(context));
			String responseText = null;
			if (response != null) {			
				try {
					responseText = EntityUtils.toString(response);
				} catch (ParseException e) {
					Logger.debug(TAG, "Can't parse the response\n" + e.getStackTrace());
				} catch (IOException e) {
					Logger.debug(TAG, "Can't read the response\n" + e.getStackTrace());
				} catch (NullPointerException e) {
					Logger.debug(TAG, "Response is null\n" + e.getStackTrace());
				}
			} else {
				// A missing response entity is treated the same as a failed registration.
				throw new RegistrationException("register_failure");
			}
			
			if (responseText != null) {
				Logger.verbose("RESPONSE", "RESPONSE: " + responseText);
				
	   			// Any server error message becomes the exception message; only a parsed success
	   			// saves the data, which also marks it registered.
	   			String responseParsed = parseResponse(responseText);
				if (responseParsed != null && responseParsed.equalsIgnoreCase("register_success")){
					result = true;
					registration.save(context);
					
				} else {
					throw new RegistrationException(responseParsed);
				}				
			} else {
				throw new RegistrationException("register_failure");
			}
		}
			
		return result;		
	}
	
	/** Request the unregister url and obtain the server response */
	public String sendUnregistration(Context context) {
		String result = null;
		
		if (registration == null) {
			initRegistration(context);
		}		
		
		// Returns the raw response text, or null when there is no response or it can't be read.
		HttpEntity response = HttpHelper.getRequest(context, registration.buildUnregisterUrl());	
		if (response != null) {			
			try {
				result = EntityUtils.toString(response);
			} catch (ParseException e) {
				Logger.debug(TAG, "Can't parse the response\n" + e.getStackTrace());
			} catch (IOException e) {
				Logger.debug(TAG, "Can't read the response\n" + e.getStackTrace());
			} catch (NullPointerException e) {
				Logger.debug(TAG, "Response is null\n" + e.getStackTrace());
			}
		}		
		return result;
	}	
	
	/** Send the check request */
	public void sendCheck(Context context) {
		if (registration == null) {
			initRegistration(context);
		}
		
		// The response is ignored.
		HttpHelper.getRequest(context, registration.buildCheckUrl());
	}
	
	/** Check if is registered */
	public Boolean isRegistered(Context context) {
		Boolean isRegistered = false;
		
		if (registration == null) {
			initRegistration(context);
		}
		
		// Checks only the registration and sender ids against the Preferences default value that
		// load also compares against; unlike RegistrationData.isRegistered, it ignores the other
		// stored fields.
		if (registration != null && 
		       registration.getRegistrationId() != null && ! registration.getRegistrationId().equals(Preferences.defaultString) &&
		       registration.getSenderId() != null && ! registration.getSenderId().equals(Preferences.defaultString)) {
			isRegistered = true;
		}
		
		return isRegistered;		
	}
	
	/** Parse registration response */
	public static String parseResponse(String response) {
		// Returned for empty input, a parse failure, or a response with neither errors nor
		// successes.
		String responseValue = "register_failure";
		
		if (response != null && response.length() > 0) {
			ResponseParser parser;
			try {
				parser = new ResponseParser(response);		
				parser.parse();
				
				List<ResponseMessage> errors = parser.getErrors();
				List<ResponseMessage> successes = parser.getSuccesses();
				if (errors != null && errors.size() > 0) {			
					// Errors take precedence: the first error message is returned even when
					// successes are also present.
					responseValue = errors.get(0).getMessage();
				} else if (successes != null && successes.size() > 0) {
					responseValue = "register_success";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		return responseValue;
	}
	
	private void initRegistration(Context context) {
		// While useTeams is null, each call replaces any held registration with a TeamRegistration
		// freshly loaded from preferences.
		if (registration == null || useTeams == null) {
			registration = new TeamRegistration(context);
		}			
	}
	
	/** Obtain the GoogleAPI device info */	
	private String getDeviceInfo() {
		// Example: manufacturer "Acme" and model "X1" give "Acme:X1".
		return Build.MANUFACTURER + ":" + Build.MODEL;
	}
	
	/** Obtain the GoogleAPI os info */
	private String getOsInfo() {
		// Example: release "4.4" on API level 19 gives "4.4:19".
		return Build.VERSION.RELEASE + ":" + Build.VERSION.SDK_INT;
	}
	
	private String getTimeZoneIndex(Context context) {
		
		// Built once per process; a read failure still leaves the map set, so later calls do not
		// retry and unknown zones map to "999".
		if (timeZoneIndexes == null) {
			timeZoneIndexes = new HashMap<String, String>();
			
			try {
				InputStream is = context.getApplicationContext().getResources().openRawResource(PushResources.Raw.teams);
				LineReader reader = new LineReader(is, ",");
				
				// Indexes run from 1 across all lines in file order: lines "A,B" and "C" give A=1,
				// B=2, C=3.
				int index = 1;
				
				for (Record record : reader.getLines()) {
					for (Segment segment : record.getSegments()) {
						String zoneId = segment.getValue();
						// A zone ID listed twice keeps its later index.
						timeZoneIndexes.put(zoneId, Integer.valueOf(index).toString());
						index++;
					}
				}			
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		      
		}
		
		String timeZoneId = DeviceInfo.getTimeZoneId();
		// Returned when the device time zone ID is not in the file.
		String result = "999";
		
		if (timeZoneIndexes.containsKey(timeZoneId)) {
			result = timeZoneIndexes.get(timeZoneId);
		}
		
		return result;
		
	}
	
	/**
	 * Loads the stored registration when none is held; otherwise returns the held one, which may
	 * not have been saved yet.
	 */
	public RegistrationData getRegistration(Context context) {
		if (registration == null) {
			initRegistration(context);
		}
		
		return registration;	
	}
	
 }
