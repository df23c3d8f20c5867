package com.alnolia.android.billing;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * Hands the market's answers to the registered ResponseHandler; without one they are dropped.
 */
class ResponseDispatcher
{
    /**
     * One handler at a time, and registering replaces the previous one.
     */
    private static ResponseHandler responseHandler;

    static synchronized void register(ResponseHandler handler)
    {
        responseHandler = handler;
    }

    static synchronized void unregister(ResponseHandler handler)
    {
        // Only the handler still registered clears it, so a stopping activity can't remove a newer
        // one's handler.
        if (responseHandler == handler)
        {
            responseHandler = null;
        }
    }

    /**
     * All methods are synchronized, so the handler can't be swapped during a call.
     */
    static synchronized void onBillingSupportedResponse(boolean supported)
    {
        if (responseHandler != null)
        {
            responseHandler.onBillingSupported(supported);
        }
    }

    static synchronized void startBuyPage(PendingIntent buyPage, Intent intent)
    {
        if (responseHandler != null)
        {
            responseHandler.startBuyPage(buyPage, intent);
        }
    }

    static synchronized void onPurchaseResponse(PurchaseRequest request, ResponseCode responseCode)
    {
        if (responseHandler != null)
        {
            responseHandler.onPurchaseResponse(request, responseCode);
        }
    }

    static synchronized void onRestoreResponse(RestoreRequest request, ResponseCode responseCode)
    {
        if (responseHandler != null)
        {
            responseHandler.onRestoreResponse(request, responseCode);
        }
    }
}
