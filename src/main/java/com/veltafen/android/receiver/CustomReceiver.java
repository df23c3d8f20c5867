/*
 * On each broadcast it receives, initializes NotificationController with the context and schedules
 * its daily alarm. It then starts a NotificationFetcher for getNotificationData, built from the
 * request parameters in the controller's appInfo.
 */
package com.veltafen.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veltafen.android.promo.NotificationController;
import com.veltafen.android.promo.NotificationFetcher;

public class CustomReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("CROSS_PROMOTION", "Received");
		NotificationController.getInstance().init(context);
		NotificationController.getInstance().scheduleDailyAlarm();
		NotificationFetcher fetcher = new NotificationFetcher("getNotificationData", NotificationController.getInstance().appInfo.buildRequestParams());
		fetcher.start();
	}

}
