/*
 * On each broadcast it receives, initializes NotificationController with the context and then
 * passes the context and intent to the controller's onDeviceRestart handler.
 */
package in.veltafen.wordgame.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltafen.android.promo.NotificationController;

public class BootReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
    	NotificationController.getInstance().init(context);
    	NotificationController.getInstance().onDeviceRestart(context, intent);
    }
}
