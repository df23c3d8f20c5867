/*
 * Click handler for the buy dialog. It asks the purchase manager to buy the activity's selected
 * sku with its developer payload, reports the outcome, and then closes the dialog.
 */
package com.alnolia.android.billing;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

class BuyClickListener implements View.OnClickListener
{
    final BillingActivity activity;
    private final Dialog dialog;

    BuyClickListener(BillingActivity billingActivity, Dialog shownDialog)
    {
        this.activity = billingActivity;
        this.dialog = shownDialog;
    }

    public void onClick(View view)
    {
        Log.d("billing", "BillingActivity==>########################buying: " + this.activity.selectedTitle + " sku: " + this.activity.selectedSku);
        // A false return means the request could not be started, so dialog 2 is shown in place of
        // a status message. The dialog is dismissed in both cases.
        if (!this.activity.purchaseManager.requestPurchase(this.activity.selectedSku, this.activity.developerPayload))
        {
            this.activity.showDialog(2);
        }
        else
        {
            BillingActivity.showPurchaseStatus(this.activity,this.activity.selectedSku, "Sending Request to Market");
        }
        this.dialog.dismiss();
    }
}
