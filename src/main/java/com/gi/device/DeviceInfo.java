/*
 * Reads device identity and locale data: an ID taken from the ANDROID_ID secure setting, with a
 * telephony fallback, plus the default locale's language code and the default time zone ID.
 */
package com.gi.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.gi.device.error.DeviceIdUnavailableException;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
	
public static String getDeviceId(Context context) throws DeviceIdUnavailableException {
		
		String deviceId = null;
		
		try {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			if(deviceId == null) {
				throw new DeviceIdUnavailableException();
			}
			
			// One fixed ANDROID_ID value triggers a fallback to the telephony device ID; a null or
			// blank fallback also fails.
			if(deviceId.equals("9774d56d682e549c")) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
				
				if(deviceId == null || deviceId.trim().equals("")) {
					throw new DeviceIdUnavailableException();
				}
			}
			
			return deviceId;
		}catch (Exception e) {
			
			// Every failure, including the explicit throws above, ends as a new
			// DeviceIdUnavailableException, so this never returns null.
			throw new DeviceIdUnavailableException();
		}
	}

public static  String getLanguage(){
    return Locale.getDefault().getLanguage();
}
    
    public static String getTimeZoneId(){
    	return TimeZone.getDefault().getID();
    }
	
}
