/*
 * Stand-in for the GCM client library's GCMRegistrar (push registration with Google Cloud
 * Messaging), with only the members the project calls. Registering makes a registration id on this
 * device, keeps it, and hands it to the app's GCMIntentService.onRegistered on the main thread;
 * unregistering drops it and calls onUnregistered. No network.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String ID = "registration_id";

	private GCMRegistrar() {
	}

	/**
	 * These never throw here; the GCM library throws when the device or manifest can't use GCM.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** The registration id kept on this device, or "" when it is not registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String id = UUID.randomUUID().toString();
		preferences(context).edit().putString(ID, id).commit();
		deliver(context, new Intent(GCMBroadcastReceiver.REGISTRATION).putExtra(ID, id));
	}

	public static void unregister(Context context) {
		String id = getRegistrationId(context);
		preferences(context).edit().remove(ID).commit();
		deliver(context, new Intent(GCMBroadcastReceiver.REGISTRATION).putExtra("unregistered", id));
	}

	/** Nothing here asks whether the server knows the id, so it is not kept. */
	public static void setRegisteredOnServer(Context context, boolean flag) {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	private static void deliver(final Context context, final Intent intent) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new GCMBroadcastReceiver().onReceive(context.getApplicationContext(), intent);
			}
		});
	}
}
