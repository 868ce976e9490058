package com.gi.adslibrary.mediation;

import com.gi.adslibrary.manager.AdmobMediationAdManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of the custom events the AdMob mediation creates by name. The server parameter is either a
 * JSON object or "key=value" pairs split by '&' or ';'; keys are read lower-case.
 */
public abstract class BasicMediationEvent {

	private boolean readyToClean;

	public BasicMediationEvent() {
		// Every instance registers itself with the AdMob manager when it is constructed, so it can
		// be cleaned later through cleanAds.
		AdmobMediationAdManager.getInstance().addCleanableEvent(this);
	}

	/**
	 * @return the parameters, or null when there are none or they cannot be read
	 */
	protected Map<String, String> checkParameters(String serverParameter) {
		if (serverParameter == null || serverParameter.trim().length() == 0) {
			return null;
		}
		Map<String, String> parameters = new HashMap<String, String>();
		String text = serverParameter.trim();
		try {
			// A leading '{' selects JSON; otherwise the text is read as "url=x&id=y" or
			// "url=x;id=y".
			if (text.startsWith("{")) {
				JSONObject json = new JSONObject(text);
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					parameters.put(key.toLowerCase(), json.getString(key));
				}
			} else {
				for (String pair : text.split("[&;]")) {
					int equals = pair.indexOf('=');
					// One pair with no '=' or an empty key rejects the whole parameter: "a=1&&b=2"
					// and "=x" both give null.
					if (equals <= 0) {
						return null;
					}
					// The text is split at the first '=', so "url=a=b" keeps "a=b" as the value.
					parameters.put(pair.substring(0, equals).trim().toLowerCase(), pair.substring(equals + 1).trim());
				}
			}
		} catch (Exception e) {
			// Malformed JSON also gives null, not a partial map.
			return null;
		}
		return parameters;
	}

	protected String getParameterString(Map<String, String> parameters, String key) {
		return (parameters == null) ? null : parameters.get(key);
	}

	public boolean isReadyToClean() {
		return readyToClean;
	}

	public void setReadyToClean(boolean readyToClean) {
		this.readyToClean = readyToClean;
	}

	public abstract boolean cleanAds();

	public abstract String getPublisher();
}
