package com.alnolia.android.billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.security.SecureRandom;

/**
 * GET_PURCHASE_INFORMATION (the market then sends the signed purchase data) or
 * CONFIRM_NOTIFICATIONS (the market stops sending the notifications) for the given notification
 * ids.
 */
class NotificationRequest extends BillingRequest
{
    private final String method;
    private final String[] notificationIds;

    /**
     * Confirmations use start id -1. Only a GET_PURCHASE_INFORMATION from a broadcast can stop the
     * service.
     */
    public NotificationRequest(BillingService billingService, int startId, String method, String[] notificationIds)
    {
        super(billingService, startId);
        this.method = method;
        this.notificationIds = notificationIds;
    }

    protected long send()
        throws RemoteException
    {
        Bundle request = makeRequest(this.method);
        request.putStringArray("NOTIFY_IDS", this.notificationIds);
        request.putLong("NONCE", new SecureRandom().nextLong());
        Bundle response = BillingService.remoteService.sendBundle(request);
        // Without a REQUEST_ID, the answer is not tracked.
        return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
    }
}
