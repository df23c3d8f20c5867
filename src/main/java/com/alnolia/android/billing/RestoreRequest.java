package com.alnolia.android.billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.security.SecureRandom;

/**
 * RESTORE_TRANSACTIONS, start id -1, so it never stops the service.
 */
class RestoreRequest extends BillingRequest
{
    public RestoreRequest(BillingService billingService)
    {
        super(billingService, -1);
    }

    /**
     * Asks the market to send the purchase data of every earlier order again.
     */
    protected long send()
        throws RemoteException
    {
        Bundle request = makeRequest("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", new SecureRandom().nextLong());
        Bundle response = BillingService.remoteService.sendBundle(request);
        // The answer reaches onRestoreResponse only when a REQUEST_ID came back.
        return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
    }

    protected void responseCodeReceived(ResponseCode responseCode)
    {
        ResponseDispatcher.onRestoreResponse(this, responseCode);
    }
}
