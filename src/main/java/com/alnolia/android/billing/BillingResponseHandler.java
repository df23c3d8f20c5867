/*
 * Applies billing service responses to a BillingActivity. After the support check it either loads
 * products and enables buying, or shows an error dialog. After each purchase request it shows a
 * status message for the sku. After a successful restore it sets the db_initialized flag in the
 * activity's preferences. It works through the activity's own members, so those members must be
 * ready before any response arrives.
 */
package com.alnolia.android.billing;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

class BillingResponseHandler extends ResponseHandler
{
    final BillingActivity activity;

    public BillingResponseHandler(BillingActivity billingActivity, Handler handler)
    {
        super(billingActivity, handler);
        this.activity = billingActivity;
    }

    public void onBillingSupported(boolean supported)
    {
        Log.i("billing", "BillingActivity==> supported: " + supported);
        // Products are loaded before the buy button is enabled. Dialog id 2 is the same dialog
        // that BuyClickListener shows when a purchase request cannot be sent.
        if (supported)
        {
            this.activity.loadProducts();
            this.activity.buyButton.setEnabled(true);
        }
        else
        {
            this.activity.showDialog(2);
        }
    }

    public void onPurchaseResponse(PurchaseRequest request, ResponseCode responseCode)
    {
        Log.d("billing", "BillingActivity==>" + request.sku + ": " + responseCode);
        // RESULT_OK here only means the request reached the server, not that the purchase
        // finished. Every code other than OK or user cancel is named in the message, e.g. "request
        // purchase returned RESULT_ERROR".
        if (responseCode == ResponseCode.RESULT_OK)
        {
            Log.i("billing", "BillingActivity==>purchase was successfully sent to server");
            BillingActivity.showPurchaseStatus(activity, request.sku, "Purchase request Sent Successfully");
        }
        else if (responseCode == ResponseCode.RESULT_USER_CANCELED)
        {
            Log.i("billing", "BillingActivity==>user canceled purchase");
            BillingActivity.showPurchaseStatus(activity, request.sku, "dismissed purchase dialog");
        }
        else
        {
            Log.i("billing", "BillingActivity==>purchase failed");
            BillingActivity.showPurchaseStatus(activity, request.sku, "request purchase returned " + responseCode);
        }
    }

    public void onRestoreResponse(RestoreRequest request, ResponseCode responseCode)
    {
        if (responseCode == ResponseCode.RESULT_OK)
        {
            Log.d("billing", "BillingActivity==>completed RestoreTransactions request");
            // Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously on this thread. On
            // any error code the flag keeps whatever value it had before.
            SharedPreferences.Editor editor = this.activity.getPreferences(0).edit();
            editor.putBoolean("db_initialized", true);
            editor.commit();
        }
        else
        {
            Log.d("billing", "BillingActivity==>RestoreTransactions error: " + responseCode);
        }
    }
}
