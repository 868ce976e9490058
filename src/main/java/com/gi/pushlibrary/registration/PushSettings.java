/*
 * Holds the push notification configuration and persists it in the preference file preference_c2dm
 * through the Preferences helper. The constructor loads the stored fields, setters and the
 * string-parsing methods change fields in memory, and save writes them back; nothing is written
 * until save or copyFrom is called. Enum fields are stored by name and parsed back only when the
 * text exactly matches a constant, so unknown or empty values leave the field as it was. extraData
 * is never saved or loaded, so it exists only in memory.
 */
package com.gi.pushlibrary.registration;

import android.content.Context;

import com.gi.prefs.Preferences;

public class PushSettings {
    public enum NotificationMode {
        Notification,
        Check,
        Dialog
    }

    public enum ClickAction {
        Start_class,
        View_link
    }

    /**
     * Each constant carries a numeric code, but only the constant name is persisted.
     */
    public enum StoreType {
        google(0), blackberry(2);

        int code;

        StoreType(int code) {
            this.code = code;
        }
    }

    private String icon;
    private String title;
    private String mainClass;
    private String serviceClass;
    private NotificationMode type;
    private ClickAction typeIntent;
    private String url;
    private String extraData;
    private Boolean defaultNotification;
    private String checkId;
    private StoreType store;
    private Boolean checkAlive;
    private String section;

    public PushSettings(Context context) {
        load(context);
    }

    /**
     * Enum values are written with toString, which for these enums is the constant name that
     * setTypeFromString and setTypeIntentFromString expect on load. Store is written only when
     * set, so a null store leaves whatever name was stored before.
     */
    public void save(Context context) {
        Preferences.putString(context, "preference_c2dm", "NOTIFICATION_TYPE", type.toString());
        Preferences.putString(context, "preference_c2dm", "NOTIFICATION_TYPE_INTENT", typeIntent.toString());
        Preferences.putString(context, "preference_c2dm", "NOTIFICATION_TITLE", title);
        Preferences.putString(context, "preference_c2dm", "NOTIFICATION_TITLE", title);
        Preferences.putString(context, "preference_c2dm", "NOTIFICATION_ICON", icon);
        Preferences.putString(context, "preference_c2dm", "NOTIFICATION_URL", url);
        Preferences.putString(context, "preference_c2dm", "NOTIFICATION_MAIN_CLASS", mainClass);
        Preferences.putString(context, "preference_c2dm", "NOTIFICATION_SERVICE_CLASS", serviceClass);
        Preferences.putBoolean(context, "preference_c2dm", "NOTIFICATION_DEFAULT", defaultNotification);
        Preferences.putBoolean(context, "preference_c2dm", "NOTIFICATION_CHECK_ALIVE", checkAlive);
        Preferences.putString(context, "preference_c2dm", "NOTIFICATION_ID_CHECK", checkId);
        Preferences.putString(context, "preference_c2dm", "NOTIFICATION_SECTION", section);
        if(store != null)
        	Preferences.putString(context, "preference_c2dm", "NOTIFICATION_STORE", store.name());
    }

    public void load(Context context) {
        String typeString = Preferences.getString(context, "preference_c2dm", "NOTIFICATION_TYPE");
        String typeIntentString = Preferences.getString(context, "preference_c2dm", "NOTIFICATION_TYPE_INTENT");
        this.setTypeFromString(typeString);
        this.setTypeIntentFromString(typeIntentString);
        this.title = Preferences.getString(context, "preference_c2dm", "NOTIFICATION_TITLE");
        this.icon = Preferences.getString(context, "preference_c2dm", "NOTIFICATION_ICON");
        this.url = Preferences.getString(context, "preference_c2dm", "NOTIFICATION_URL");
        this.mainClass = Preferences.getString(context, "preference_c2dm", "NOTIFICATION_MAIN_CLASS");
        this.serviceClass = Preferences.getString(context, "preference_c2dm", "NOTIFICATION_SERVICE_CLASS");
        this.defaultNotification = Preferences.getBoolean(context, "preference_c2dm", "NOTIFICATION_DEFAULT");
        this.checkAlive = Preferences.getBoolean(context, "preference_c2dm", "NOTIFICATION_CHECK_ALIVE");
        this.checkId = Preferences.getString(context, "preference_c2dm", "NOTIFICATION_ID_CHECK");
        String storeTypeString = Preferences.getString(context, "preference_c2dm", "NOTIFICATION_STORE");
        this.section = Preferences.getString(context, "preference_c2dm", "NOTIFICATION_SECTION");

		// A stored name matching no StoreType makes valueOf throw IllegalArgumentException, which
		// is caught so that store becomes null instead of failing the load.
		if(storeTypeString != null)
			try {this.store = StoreType.valueOf(storeTypeString);} 
			catch(Exception e) {store = null;}
		else
			store = null;
    }

    /**
     * Unlike valueOf alone, an unknown, empty or null string is ignored here and the current type
     * is kept; matching is case-sensitive, so "check" does not select Check.
     */
    public void setTypeFromString(String typeString) {
        if (isValidType(typeString)) {
            this.type = NotificationMode.valueOf(typeString);
        }
    }

    public void setTypeIntentFromString(String intentString) {
        if (isValidTypeIntent(intentString)) {
            this.typeIntent = ClickAction.valueOf(intentString);
        }
    }

    /**
     * Compares against each constant's toString text with exact, case-sensitive matching; null or
     * empty input is rejected before the scan.
     */
    private Boolean isValidType(String s) {
        Boolean returnValue = false;
        if ((s != null) && (!s.equals(""))) {
            for (NotificationMode item : NotificationMode.values()) {
                if (item.toString().equals(s)) {
                    return true;
                }
            }
        }
        return returnValue;
    }

    /**
     * Same exact-name check as isValidType, over the ClickAction constants.
     */
    private Boolean isValidTypeIntent(String s) {
        Boolean returnValue = false;
        if ((s != null) && (!s.equals(""))) {
            for (ClickAction item : ClickAction.values()) {
                if (item.toString().equals(s)) {
                    return true;
                }
            }
        }
        return returnValue;
    }


    /**
     * Only the exact lowercase strings "true" and "false" change the flag; anything else, such as
     * "TRUE" or null, keeps the current value, whereas Boolean.parseBoolean alone would map every
     * other string to false.
     */
    public void setDefaultNotification(String s) {
        if ((s != null) && (s.equals("true") || s.equals("false"))) {
            this.defaultNotification = Boolean.parseBoolean(s);
        }
    }


    /**
     * Same exact-string rule as setDefaultNotification, applied to checkAlive.
     */
    public void setCheckAlive(String s) {
        if ((s != null) && (s.equals("true") || s.equals("false"))) {
            this.checkAlive = Boolean.parseBoolean(s);
        }
    }

    /**
     * Compares only icon, title, mainClass and serviceClass, and only those that are non-null on
     * this object; a null field here matches anything, and a null argument returns true. Example:
     * this.title null and otherSettings.title "A" still count as the same.
     */
    public boolean isSameAs(PushSettings otherSettings) {
        Boolean check = true;
        if (otherSettings != null) {
            if (icon != null) {
                if (!icon.equals(otherSettings.icon)) {
                    check = false;
                }
            }
            if (title != null) {
                if (!title.equals(otherSettings.title)) {
                    check = false;
                }
            }
            if (mainClass != null) {
                if (!mainClass.equals(otherSettings.mainClass)) {
                    check = false;
                }
            }
            if (serviceClass != null) {
                if (!serviceClass.equals(otherSettings.serviceClass)) {
                    check = false;
                }
            }
        }
        return check;

    }

    /**
     * Copies the same four fields that isSameAs compares and then saves every field of this
     * object, not only the copied ones; a null argument does nothing and saves nothing.
     */
    public void copyFrom(Context context, PushSettings otherSettings) {
        if (otherSettings != null) {
            this.icon = otherSettings.icon;
            this.title = otherSettings.title;
            this.mainClass = otherSettings.mainClass;
            this.serviceClass = otherSettings.serviceClass;
            this.save(context);
        }
    }

    //Getters and setters
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(String serviceClass) {
        this.serviceClass = serviceClass;
    }

    public NotificationMode getType() {
        return type;
    }

    public void setType(NotificationMode type) {
        this.type = type;
    }

    public ClickAction getTypeIntent() {
        return typeIntent;
    }

    public void setTypeIntent(ClickAction typeIntent) {
        this.typeIntent = typeIntent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public Boolean getDefaultNotification() {
        return defaultNotification;
    }

    public Boolean getCheckAlive() {
        return checkAlive;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public StoreType getStore() {
        return store;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
