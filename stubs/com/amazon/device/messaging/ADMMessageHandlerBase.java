/*
 * Stand-in for Amazon Device Messaging's ADMMessageHandlerBase, with the callbacks the project's
 * ADMMessageHandler implements. ADMMessageReceiver hands it registration results and messages.
 */
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {

	protected ADMMessageHandlerBase(String className) {
		super(className);
	}

	protected abstract void onMessage(Intent intent);

	protected abstract void onRegistrationError(String errorId);

	protected abstract void onRegistered(String registrationId);

	protected abstract void onUnregistered(String registrationId);

	/** Runs one intent in this service, bound to the application as the system would bind it. */
	void handle(Context application, Intent intent) {
		attachBaseContext(application);
		onHandleIntent(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (ADMMessageReceiver.RECEIVE.equals(intent.getAction())) {
			onMessage(intent);
		} else if (intent.hasExtra("unregistered")) {
			onUnregistered(intent.getStringExtra("unregistered"));
		} else {
			onRegistered(intent.getStringExtra("registration_id"));
		}
	}
}
