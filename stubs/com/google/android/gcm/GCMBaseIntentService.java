/*
 * Stand-in for the GCM client library's GCMBaseIntentService, with the callbacks the project's
 * GCMIntentService implements. GCMBroadcastReceiver hands it registration results and messages;
 * each callback gets the application context.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/** Runs one intent in this service, bound to the application as the system would bind it. */
	void handle(Context application, Intent intent) {
		attachBaseContext(application);
		onHandleIntent(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMBroadcastReceiver.RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (intent.hasExtra("unregistered")) {
			onUnregistered(context, intent.getStringExtra("unregistered"));
		} else {
			// This never calls onError; the GCM library hands an error extra to it.
			onRegistered(context, intent.getStringExtra("registration_id"));
		}
	}
}
