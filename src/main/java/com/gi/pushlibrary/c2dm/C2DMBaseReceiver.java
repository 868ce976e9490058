/*
 * IntentService that routes C2DM intents to four abstract hooks: REGISTRATION intents go to
 * onError, onUnregistered or onRegistered according to their extras, RECEIVE intents go to
 * onMessage, and any other action is ignored. Each intent is handled on the service's worker
 * thread, and a null intent is dropped.
 */
package com.gi.pushlibrary.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Service that receives the C2DM intents forwarded by C2DMBroadcastReceiver and dispatches them.
 */
public abstract class C2DMBaseReceiver extends IntentService {

	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String name) {
		super(name);
	}

	public abstract void onRegistered(Context context, String registrationId);

	public abstract void onUnregistered(Context context);

	public abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			// Order matters: an error extra wins even when registration_id is also present, and a
			// REGISTRATION intent with none of the three extras calls no hook.
			if (error != null) {
				onError(this, error);
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(this);
			} else if (registrationId != null) {
				onRegistered(this, registrationId);
			}
		} else if (RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
}
