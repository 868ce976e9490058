/*
 * Listens for the Play Store install-referrer broadcast and turns its referrer extra into a
 * key-to-value map, kept in referrerParams for subclasses. The whole string is URL-decoded first,
 * then split on "&" into pairs and on "=" into key and value.
 */
package com.gi.androidutilities.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gi.androidutilities.logging.Logger;

import java.net.URLDecoder;
import java.util.HashMap;

public abstract class BaseBroadcastReceiverReferrer extends BroadcastReceiver {
	
	protected HashMap<String, String> referrerParams;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Any other action is ignored and leaves referrerParams as it was. A broadcast without
		// extras or without a referrer also leaves it unchanged.
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

			Bundle extras = intent.getExtras();
			if(extras!=null){
				String referrerString = extras.getString("referrer");
				
				Logger.verbose("Referrer", "Se para en el receiver: ReferrerString: "+referrerString);
				
				if(referrerString!=null){
					referrerParams = parseReferrer(referrerString);
				}
			}
		}
	}
	
	private HashMap<String, String> parseReferrer(String referrerString){
		HashMap<String, String> paramsMap = null;
		
		if(referrerString!=null){
			paramsMap = new HashMap<String, String>();
			
			// Because decoding happens before splitting, an encoded %26 or %3D inside a value acts
			// as a separator. For example, a%3Db%26c%3Dd decodes to a=b&c=d and yields a to b and
			// c to d.
			referrerString = URLDecoder.decode(referrerString);
			String[] parameters = referrerString.split("&");
			
			for (int i = 0; i < parameters.length; i++) {
				String[] param = parameters[i].split("=");
				// A pair without "=" or with an empty value keeps an empty value; a repeated key
				// keeps its last value; an extra "=" cuts the value off.
				paramsMap.put(param[0], param.length > 1 ? param[1] : "");
			}
			
		}
		
		return paramsMap;
	}
}
