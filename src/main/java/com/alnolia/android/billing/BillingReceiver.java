package com.alnolia.android.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the market's broadcasts (IN_APP_NOTIFY, PURCHASE_STATE_CHANGED, RESPONSE_CODE) and hands
 * them unchanged to BillingService.
 */
public class BillingReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        // The same intent, with its action and extras, goes to BillingService, which branches on
        // the action.
        intent.setClass(context, BillingService.class);
        context.startService(intent);
    }
}
