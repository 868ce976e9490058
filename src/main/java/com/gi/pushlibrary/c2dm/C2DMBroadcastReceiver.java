package com.gi.pushlibrary.c2dm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.gi.pushlibrary.PushManager;

/**
 * Receives the C2DM broadcasts and hands them to the service class named by the push settings.
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String serviceClass = PushManager.getInstance().getRegistration(context.getApplicationContext()).getSettings().getServiceClass();
		// An empty name counts as unset.
		if (serviceClass == null || serviceClass.length() == 0) {
			serviceClass = C2DMReceiver.class.getName();
		}
		// Copying the intent keeps its action and extras, so the service dispatches on the same
		// REGISTRATION or RECEIVE action.
		Intent service = new Intent(intent);
		service.setComponent(new ComponentName(context.getPackageName(), serviceClass));
		context.startService(service);
	}
}
