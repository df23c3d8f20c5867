/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver: the door through which registration
 * results and messages reach the app. It hands each intent (action REGISTRATION, or RECEIVE for a
 * message, whose extras are the message's data) to the app's <package>.GCMIntentService at once,
 * on the caller's thread. A test or the start command hands a message in through onReceive.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			GCMBaseIntentService service = (GCMBaseIntentService) Class.forName(context.getPackageName() + ".GCMIntentService").getDeclaredConstructor().newInstance();
			service.handle(context.getApplicationContext(), intent);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
