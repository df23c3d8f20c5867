/*
 * Stand-in for Amazon Device Messaging's ADM (push registration), with only the members the
 * project calls. Registering makes a registration id on this device, keeps it, and hands it to the
 * app's ADM receiver (the one its manifest declares for the REGISTRATION action), which calls the
 * handler's onRegistered on the main thread; unregistering drops it and calls onUnregistered.
 * No network.
 */
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class ADM {

	private static final String ID = "registration_id";

	private final Context context;

	public ADM(Context context) {
		this.context = context;
	}

	public boolean isSupported() {
		return true;
	}

	/** The registration id kept on this device, or null when it is not registered. */
	public String getRegistrationId() {
		return preferences().getString(ID, null);
	}

	public void startRegister() {
		String id = UUID.randomUUID().toString();
		preferences().edit().putString(ID, id).commit();
		deliver(new Intent(ADMMessageReceiver.REGISTRATION).putExtra(ID, id));
	}

	public void startUnregister() {
		String id = getRegistrationId();
		preferences().edit().remove(ID).commit();
		deliver(new Intent(ADMMessageReceiver.REGISTRATION).putExtra("unregistered", id));
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("com.amazon.device.messaging", Context.MODE_PRIVATE);
	}

	private void deliver(final Intent intent) {
		intent.setPackage(context.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
						BroadcastReceiver r = (BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance();
						r.onReceive(context.getApplicationContext(), intent);
					}
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
