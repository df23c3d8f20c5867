package com.alnolia.android.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * One request to the market. send is the request's own call to the market; it returns the market's
 * request id, or NO_REQUEST_ID when no later RESPONSE_CODE is awaited.
 */
abstract class BillingRequest
{
    protected final BillingService service;
    /**
     * The onStartCommand id, or -1 for requests no broadcast started. A -1 request never stops the
     * service.
     */
    private final int startId;

    public BillingRequest(BillingService billingService, int startId)
    {
        this.service = billingService;
        this.startId = startId;
    }

    int getStartId()
    {
        return this.startId;
    }

    /**
     * Every request bundle carries the method, API version 1 and this package's name.
     */
    protected Bundle makeRequest(String method)
    {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", this.service.getPackageName());
        return request;
    }

    protected abstract long send() throws RemoteException;

    /**
     * The market's answer to a request that returned a request id.
     */
    protected void responseCodeReceived(ResponseCode responseCode)
    {
    }
}
