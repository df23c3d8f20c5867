package com.alnolia.hearts.amazon_messaging;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.alnolia.util.GameLog;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;
import com.alnolia.hearts.activities.SplashActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Receives ADM callbacks for registration changes and incoming messages, and runs them through
 * ADMMessageHandlerBase.
 */
public class ADMMessageHandler extends ADMMessageHandlerBase {

    public ADMMessageHandler() {
        super(ADMMessageHandler.class.getName());
    }

    public ADMMessageHandler(String className) {
        super(className);
    }

    /**
     * Receiver that ADM delivers to; it routes each event to ADMMessageHandler.
     */
    public static class MessageAlertReceiver extends ADMMessageReceiver {
        public MessageAlertReceiver() {
            super(ADMMessageHandler.class);
        }
    }


    /**
     * Called when a new message is received by ADM. Checks the message checksum,
     * shows a notification and broadcasts the message data.
     *
     * @param intent
     * The intent delivered by ADM with the message data as extras.
     */

    @Override
    protected void onMessage(final Intent intent) {

        GameLog.logWarning("ADMMessageHandler", "ADMMessageHandler:onMessage");

        final String msgKey = getString(R.string.json_data_msg_key);
        final String timeKey = getString(R.string.json_data_time_key);
        final String msgIntentAction = getString(R.string.intent_msg_action);

        Bundle extras = intent.getExtras();
        // Verification only logs a mismatch and never stops the message, so processing continues
        // either way.
        verifyChecksum(extras);
        String msg = extras.getString(msgKey);
        String time = extras.getString(timeKey);

        // Missing fields are only logged; null msg and time still go into the notification and the
        // broadcast.
        if ((msg == null) || (time == null)) {
            GameLog.logVerbose("ADMMessageHandler", "ADMMessageHandler:onMessage Unable to extract message data." +
                    "Make sure that msgKey and timeKey values match data elements of your JSON message");
        }

        // Show a notification that opens the splash screen with the message data
        showNotification(msgKey, timeKey, msgIntentAction, msg, time);

        // Broadcast the message data to receivers registered for this action and category
        String msgIntentCategory = getString(R.string.intent_msg_category);

        Intent messageIntent = new Intent();
        messageIntent.setAction(msgIntentAction);
        messageIntent.addCategory(msgIntentCategory);
        messageIntent.putExtra(msgKey, msg);
        messageIntent.putExtra(timeKey, time);

        sendBroadcast(messageIntent);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showNotification(String msgKey, String timeKey, String msgIntentAction,
                                  String msg, String time) {

        Context context = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context, "hearts");
        Intent notificationIntent = new Intent(context, SplashActivity.class);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra(msgKey, msg);
        notificationIntent.putExtra(timeKey, time);
        // Adding the time to the action makes each intent distinct, so messages with different
        // times get separate pending intents instead of matching one another.
        notificationIntent.setAction(msgIntentAction + time);

        // Request code 0; the intent is immutable.
        PendingIntent pendingNotificationIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        MainApp.createNotificationChannel(notificationManager, getString(R.string.app_name));

        Notification notification = builder.setSmallIcon(R.drawable.ic_launcher_hearts)
                .setContentTitle("Message Received!")
                .setContentText(msg)
                .setContentIntent(pendingNotificationIntent)
                .setAutoCancel(true).getNotification();

        // A single fixed notification id means each new message replaces the previous notification
        // rather than stacking.
        notificationManager.notify(
                context.getResources().getInteger(R.integer.app_notification_id),
                notification);
    }

    /**
     * Recomputes the checksum over every extra except the received checksum and the consolidation
     * key, then compares it with "adm_message_md5".
     */
    private void verifyChecksum(Bundle extras) {

        // The checksum and consolidation entries are left out of the checksum calculation.
        final String consolidationKey = getString(R.string.json_data_consolidation_key);
        Set<String> treeSet = extras.keySet();
        Map<String, String> dataMap = new HashMap<String, String>();

        for (String key : treeSet) {
            if (!key.equals("adm_message_md5") && !key.equals(consolidationKey)) {
                // Every included extra is read as a String; a non-string extra yields null here
                // and serializes as "null".
                dataMap.put(key, extras.getString(key));
            }
        }

        String calculatedChecksum = new ChecksumCalculator().calculate(dataMap);
        GameLog.logWarning("ADMMessageHandler", "ADMMessageHandler:onMessage App md5: " +
                calculatedChecksum);

        String receivedChecksum = extras.getString("adm_message_md5");
        GameLog.logWarning("ADMMessageHandler", "ADMMessageHandler:onMessage ADM md5: " +
                receivedChecksum);
        // Throws NullPointerException if the message has no "adm_message_md5" extra.
        if (!receivedChecksum.trim().equals(calculatedChecksum.trim())) {
            GameLog.logVerbose("ADMMessageHandler", "ADMMessageHandler:onMessage" +
                    " MD5 checksum verification failure. Message received with errors");
        }

    }

    /**
     * Called when ADM reports a registration error.
     * 
     * @param errorId
     * The error message related to the registration failure.
     */
    @Override
    protected void onRegistrationError(String errorId) {
        GameLog.logDebug("ADMMessageHandler", "ADMMessageHandler:onRegistrationError " + errorId);
    }

    /**
     * Called when the registration ID for this app instance is received from ADM.
     *
     * @param newRegistrationId
     * The newly obtained registration ID for this app instance.
     */
    @Override
    protected void onRegistered(String newRegistrationId) {
        GameLog.logWarning("ADMMessageHandler", "ADMMessageHandler:onRegistered");
        GameLog.logWarning("ADMMessageHandler", newRegistrationId);

        // Sends the new registration id to the server so it can reach this device.
        MainApp.instance.registerPushId(newRegistrationId);
    }

    /**
     * Called when this app instance is unregistered from ADM.
     *
     * @param oldRegistrationId
     * The old registration ID for this app instance.
     */
    @Override
    protected void onUnregistered(String oldRegistrationId) {
        GameLog.logWarning("ADMMessageHandler", "ADMMessageHandler:onUnregistered");
        // A null id clears the registration on the server.
        MainApp.instance.registerPushId(null);
    }

}
