/*
 * A billing request that asks the remote billing service whether billing is supported and passes
 * the yes/no answer to ResponseDispatcher.
 */
package com.alnolia.android.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

class CheckBillingSupportedRequest extends BillingRequest
{
    final BillingService service;

    public CheckBillingSupportedRequest(BillingService billingService)
    {
        super(billingService, -1);
        this.service = billingService;
    }

    protected long send()
        throws RemoteException
    {
        Bundle request = makeRequest("CHECK_BILLING_SUPPORTED");
        Bundle response = BillingService.remoteService.sendBundle(request);
        int i = response.getInt("RESPONSE_CODE");
        Log.i("billing", "BillingService==>CheckBillingSupported response code: " + ResponseCode.fromOrdinal(i));
        // The answer is dispatched synchronously inside send. Only RESULT_OK counts as supported;
        // any other code, including one out of range, reports false.
        ResponseDispatcher.onBillingSupportedResponse(i == ResponseCode.RESULT_OK.ordinal());
        return BillingConstants.NO_REQUEST_ID;
    }
}
