/*
 * Processes an Amazon purchase response off the main thread and shows its outcome. doInBackground
 * builds a status message from the response, sending the purchase token to MainApp on success, and
 * onPostExecute shows that message as a long toast.
 */
package com.alnolia.hearts;

import android.os.AsyncTask;
import android.widget.Toast;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.Receipt;

/**
 * Task to handle purchase from Amazon 
 */

class PurchaseTask extends AsyncTask<PurchaseResponse, Void, String> {

    final PurchaseObserver observer;

    PurchaseTask(PurchaseObserver observer) {
        this.observer = observer;
    }
    
    @Override
    protected String doInBackground(PurchaseResponse... params) {
        return buildResultMessage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showResultMessage(result);
    }

    protected String buildResultMessage(final PurchaseResponse... params) {
        // Only the first response is read; an empty argument array throws.
        final PurchaseResponse response = params[0];
        String resultStatus = null;
        // Captured before userId may be replaced below, so the payment request uses the earlier
        // stored ID, not the response's.
        final String userId = observer.userId;
        final PurchaseRequestStatus status = response.getPurchaseRequestStatus();
                
        if (!response.getUserId().equals(userId)) {
            observer.userId = response.getUserId();
        }

        switch (status) {
            case SUCCESSFUL: {
            	Receipt receipt = response.getReceipt();
                // The switch has only a default branch, so every item type is handled alike.
                switch (receipt.getItemType()) {

                default:
                    MainApp.instance.sendPaymentRequest(userId, response
                            .getReceipt().getPurchaseToken());
                    observer.logReceipt(response.getReceipt());
                    resultStatus = "Purchase Successful";
                }

            }
            break;

        case FAILED:
            resultStatus = "Item purchase failed";
            break;

        case INVALID_SKU:
            resultStatus = "The requested item doesn't exists";
            break;

        case ALREADY_ENTITLED:
            resultStatus = "You have already purchased this item";
            break;
        }
        // Stays null for any status not listed, and showResultMessage then shows nothing.
        return resultStatus;
    }

    protected void showResultMessage(String result) {
        super.onPostExecute(result);
        if (result != null && result.length() > 0) {
            Toast.makeText(MainApp.instance.getContext(), result,
                    Toast.LENGTH_LONG).show();
        }
    }
}
