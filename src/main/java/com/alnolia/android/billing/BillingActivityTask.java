/*
 * Wraps a BillingActivity so that its startBillingCheck call can be passed around as a Runnable
 * and run later.
 */
package com.alnolia.android.billing;

class BillingActivityTask implements Runnable
{
    final BillingActivity activity;

    BillingActivityTask(BillingActivity billingActivity)
    {
        this.activity = billingActivity;
    }

    public void run()
    {
        this.activity.startBillingCheck();
    }
}
