package com.gi.remoteconfig.parser;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gi.remoteconfig.model.UpdateInfo;

/**
 * Splash parser. An entry in the file similar to:.
 * 
 * <pre>
 *  "SplashDialog" : {
 *      "dialogEnable" : "false",
 *      "dialogBloquing" : "true",
 *      "urlLink" : "&lt;market url&gt;",
 *      "versionName" : "3:00",
 *      "detailsDialog" : [
 *          {
 *              "language": "es",
 *              "message": "Please update the app.",
 *              "button_ok" : "Update",
 *              "button_cancel" : "Later"
 *          }
 *      ]
 *  }
 * </pre>
 * 
 */
public class SplashConfigParser {

	/** Singleton's instance. */
	private static SplashConfigParser instance;

	/** Config. */
	private UpdateInfo config;

	/**
	 * No accessible and no need it.
	 */
	private SplashConfigParser() {
		// Nothing to do
	}

	/**
	 * Property accessor for the property {@link #instance}. Creates the
	 * instance if it does not exist yet.
	 * 
	 * @return The value for the property {@link #instance}.
	 */
	public static SplashConfigParser getInstance() {
		if (instance == null) {
			instance = new SplashConfigParser();
		}
		return instance;
	}

	/**
	 * Parse a Splash entry. Keys missing in the given object are skipped; only
	 * the first details entry matching the device language is used.
	 * 
	 * @param splashObj
	 *            Splash entry.
	 * @throws JSONException
	 *             Error if any.
	 */
	public void parse(final JSONObject splashObj) throws JSONException {
		// The config is replaced before reading anything, so a JSONException partway through
		// leaves it half filled.
		config = new UpdateInfo();
		if (splashObj.has("dialogEnable")) {
			config.setEnabled(splashObj.getBoolean("dialogEnable"));
		}
		if (splashObj.has("dialogBloquing")) {
			config.setForced(splashObj.getBoolean("dialogBloquing"));
		}
		if (splashObj.has("urlLink")) {
			config.setUrl(splashObj.getString("urlLink"));
		}
		if (splashObj.has("versionName")) {
			config.setVersion(splashObj.getString("versionName"));
		}
		if (splashObj.has("detailsDialog")) {
			final JSONArray details = splashObj.getJSONArray("detailsDialog");
			final String currentLang = currentLanguage();
			// Only the first entry whose language matches is used; the break stops at it. With no
			// match, the message and button texts keep their defaults.
			for (int i = 0; i < details.length(); i++) {
				final JSONObject lang = details.getJSONObject(i);
				if (lang.has("language")) {
					// The value is cast to String, so a non-string language throws
					// ClassCastException. The comparison ignores case, so "ES" matches "es".
					if (((String) lang.get("language")).equalsIgnoreCase(currentLang)) {
						// The texts are used as the loader decoded them (as UTF-8 unless the server
						// names another charset).
						if (lang.has("message")) {
							config.setMessage(lang.getString("message"));
						}
						if (lang.has("button_ok")) {
							config.setOkText(lang.getString("button_ok"));
						}
						if (lang.has("button_cancel")) {
							config.setCancelText(lang.getString("button_cancel"));
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Obtains current language of the device.
	 * 
	 * @return Language.
	 */
	public static String currentLanguage() {
		// This returns only the language part of the default locale, such as "es" for es_ES, and
		// it is compared against the "language" field.
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns the config.
	 * 
	 * @return The config.
	 */
	public UpdateInfo getConfig() {
		return config;
	}

}
