package com.veltafen.android.promo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotificationPresenter {

    public NotificationPresenter() {

    }

    /**
     * Nothing is shown unless popup is non-null and the scheduler is enabled. After that, browser
     * actions and clickable popups always post. Any other popup posts only if the app was not
     * opened today.
     */
    public void showNotification(PopupNotification popup, Context context, int notificationIcon, boolean scheduled) {
        Log.e("INFO", "Got to the Notification Function ... almost");

        if (popup != null && scheduled) {
            if (popup.getAction().compareToIgnoreCase("browser") == 0 || isClickable(popup) || !isShownToday(context)) {
                postNotification(popup, context, notificationIcon);
            }
        }
    }


    private boolean isClickable(PopupNotification data) {

        return data.popupData.isClickable();
    }


    @SuppressWarnings("deprecation")
    private void postNotification(PopupNotification data, Context context, int notificationIcon) {
        Log.e("INFO", "Got to the Notification Function");
        PendingIntent contentIntent = null;

        Intent notificationIntent = null;

        if (data.getAction().compareToIgnoreCase("openapp") == 0) {
            notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else if (data.getAction().compareToIgnoreCase("browser") == 0) {
            // url
            notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl()));
        }

        contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Get a reference to the NotificationManager:

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Instantiate the Notification:

        nm.cancel(12);
        CharSequence tickerText = data.getTitle();
        long when = System.currentTimeMillis();
        Notification notification = new Notification(notificationIcon, tickerText, when);

        // Define the Notification's expanded message and Intent:

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        CharSequence contentTitle = data.getTitle();
        CharSequence contentText = data.getText();

        // Channels are required from API 26 on. Creating a channel whose id already exists does
        // not add a second one.
        nm.createNotificationChannel(new NotificationChannel("promo", "Promotions", NotificationManager.IMPORTANCE_DEFAULT));
        // recoverBuilder carries over the icon, ticker, time, defaults and flags set above. The
        // chained calls then add the channel and content.
        notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("promo")
                .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

        // Pass the Notification to the NotificationManager:

        int NOTIFICATION_ID = 12;

        nm.notify(NOTIFICATION_ID, notification);
    }


    /**
     * LAST_TIME is written by AlarmScheduler.onAppOpened in the same pattern. Both sides format
     * with the default locale, so a locale change between write and read can make the same day
     * fail to match. A missing key reads as "", which never equals today.
     */
    private boolean isShownToday(Context context) {


        String prefsName = context.getPackageName();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String lastOpenDate = prefs.getString("LAST_TIME", "");
        Log.e("LAST_SAVE_OPEN_DATE", lastOpenDate + "");

        Calendar calendar = Calendar.getInstance();
        String currentDate = new SimpleDateFormat("dd-MMM-yyyy").format(calendar.getTime());
        Log.e("CURRENT_DATE",currentDate+ "");

        if (lastOpenDate != null && currentDate.equals(lastOpenDate)) {
            return true;
        }


        return false;
    }


}
