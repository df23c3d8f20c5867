/*
 * Receives push messages through the GCM base service and turns each payload into a system
 * notification that opens the splash screen. Registration results are passed to GcmRegistration,
 * which forwards the id to the app. Unregistering is logged and shown as a short toast, and errors
 * are ignored.
 */
package com.alnolia.hearts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.alnolia.hearts.activities.SplashActivity;
import com.alnolia.util.GameLog;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService(){
		// The base class is given the sender id that messages are expected from.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		GameLog.logWarning("GCMIntentService","Message received");	
		// The text shown is the string extra named payload.
		String data = intent.getExtras().getString("payload");
		showNotification(context, data);
	}

	@Override
	protected void onError(Context context, String sval) {
	}

	@Override
	protected void onRegistered(Context context, String sval) {
		GcmRegistration.onRegistered(context, sval);
		String msg = this.getString(R.string.gcm_registered);
		GameLog.logInfo("GCMIntentService",msg+", Registration Id "+sval);
	}

	@Override
	protected void onUnregistered(Context context, String sval) {
		String msg = this.getString(R.string.gcm_unregistered);
		GameLog.logInfo("GCMIntentService",msg);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	
	private void showNotification(Context context, String message) {
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The icon, ticker text and time are set with this constructor; recoverBuilder below
		// copies them and adds the title, text and tap intent.
		Notification notification = new Notification(R.drawable.ic_launcher_hearts, message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, SplashActivity.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// CLEAR_TOP with SINGLE_TOP reuses a splash activity already on top of the task rather
		// than stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and only the immutable flag, so each push gets the same PendingIntent that
		// the last one used.
		PendingIntent intent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		// The channel is created before the notification that names it is built.
		MainApp.createNotificationChannel(notificationManager, title);
		notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("hearts")
				.setContentTitle(title).setContentText(message).setContentIntent(intent).build();
		// AUTO_CANCEL removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Every push uses id 101, so a new message replaces the previous notification instead of
		// adding another.
		notificationManager.notify(101, notification);
		// getInstance re-reads the sound settings before deciding whether to play.
		NotificationSoundPlayer.getInstance().playIfEnabled();
	}
	
}
