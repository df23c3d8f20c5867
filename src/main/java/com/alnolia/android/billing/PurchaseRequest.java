package com.alnolia.android.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * A REQUEST_PURCHASE for one sku. Its start id is -1, so it never stops the service.
 */
class PurchaseRequest extends BillingRequest
{
    final String sku;
    private final String developerPayload;
    /**
     * requestPurchase reads this right after run, so a request that is still queued reads false.
     */
    boolean refused;

    public PurchaseRequest(BillingService billingService, String sku, String developerPayload)
    {
        super(billingService, -1);
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    /**
     * Asks the market to sell the sku and opens the market's buy page for the user. A refusal is
     * kept in refused; the outcome of a sale arrives later as a RESPONSE_CODE.
     */
    protected long send()
        throws RemoteException
    {
        Bundle request = makeRequest("REQUEST_PURCHASE");
        request.putString("ITEM_ID", this.sku);
        if (this.developerPayload != null)
        {
            request.putString("DEVELOPER_PAYLOAD", this.developerPayload);
        }
        Bundle response = BillingService.remoteService.sendBundle(request);
        ResponseCode responseCode = ResponseCode.fromOrdinal(response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal()));
        PendingIntent buyPage = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
        // A missing buy page counts as a refusal even with RESULT_OK.
        if (responseCode != ResponseCode.RESULT_OK || buyPage == null)
        {
            Log.i("billing", "BillingService==>purchase of " + this.sku + " refused: " + responseCode);
            this.refused = true;
            return BillingConstants.NO_REQUEST_ID;
        }
        // Dropped if no activity has a handler registered.
        ResponseDispatcher.startBuyPage(buyPage, new Intent());
        return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
    }

    protected void responseCodeReceived(ResponseCode responseCode)
    {
        ResponseDispatcher.onPurchaseResponse(this, responseCode);
    }
}
