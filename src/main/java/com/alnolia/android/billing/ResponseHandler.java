package com.alnolia.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

/**
 * Receives the market's answers for the activity that registered it with ResponseDispatcher.
 */
abstract class ResponseHandler
{
    /**
     * Must be the activity that registered this handler, since its context starts the buy page.
     */
    protected final Activity activity;
    protected final Handler handler;

    public ResponseHandler(Activity activity, Handler handler)
    {
        this.activity = activity;
        this.handler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseResponse(PurchaseRequest request, ResponseCode responseCode);

    public abstract void onRestoreResponse(RestoreRequest request, ResponseCode responseCode);

    /**
     * The market's buy page must be started from the activity's own context.
     */
    void startBuyPage(PendingIntent buyPage, Intent intent)
    {
        try
        {
            // The given intent only fills in the buy page's own intent; all flag values are 0.
            this.activity.startIntentSender(buyPage.getIntentSender(), intent, 0, 0, 0);
        }
        catch (IntentSender.SendIntentException e)
        {
            // A failure is only logged; the user sees nothing.
            Log.e("billing", "ResponseHandler==>cannot open the buy page", e);
        }
    }
}
