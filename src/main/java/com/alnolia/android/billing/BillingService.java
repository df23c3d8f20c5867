package com.alnolia.android.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.alnolia.hearts.MainApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Talks to the market's billing service. Requests wait in a queue until the market is bound. The
 * market's broadcasts reach onStartCommand through BillingReceiver: signed purchase data goes to
 * the game server, and a notification is confirmed only after the server accepted its receipt.
 */
public class BillingService extends Service implements ServiceConnection
{
    /**
     * Static, so every BillingService object shares one binding, including the one the activity
     * makes with new.
     */
    static IMarketBillingService remoteService;
    private static BillingService instance;
    private LinkedList pendingRequests = new LinkedList();
    /**
     * Static, so a RESPONSE_CODE reaching any instance finds the request. Keys are boxed Long on
     * both put and remove.
     */
    private static HashMap sentRequests = new HashMap();

    public BillingService()
    {
        // The last object constructed is the one getInstance returns.
        instance = this;
    }

    public static BillingService getInstance()
    {
        return instance;
    }

    /**
     * An activity that makes its own BillingService lends it its context.
     */
    public void setContext(Context context)
    {
        attachBaseContext(context);
    }

    public IBinder onBind(Intent intent)
    {
        // Nothing binds to this service; its work arrives through onStartCommand.
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent falls to the last branch and only stops the service.
        String action = intent == null ? null : intent.getAction();
        if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action))
        {
            // Not stopped here. Only a queued request's start id is stopped later, in
            // onServiceConnected.
            run(new NotificationRequest(this, startId, "GET_PURCHASE_INFORMATION", new String[] { intent.getStringExtra("notification_id") }));
        }
        else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
        {
            purchaseStateChanged(intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
            // stopSelf(startId) stops the service only if no later start has arrived.
            stopSelf(startId);
        }
        else if ("com.android.vending.billing.RESPONSE_CODE".equals(action))
        {
            // An unknown, repeated or missing request id (-1) finds nothing and is ignored.
            BillingRequest request = (BillingRequest) sentRequests.remove(intent.getLongExtra("request_id", -1));
            if (request != null)
            {
                // A missing response_code is read as RESULT_ERROR.
                request.responseCodeReceived(ResponseCode.fromOrdinal(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal())));
            }
            stopSelf(startId);
        }
        else
        {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public boolean checkBillingSupported()
    {
        return run(new CheckBillingSupportedRequest(this));
    }

    public boolean requestPurchase(String sku, String developerPayload)
    {
        // False when the market can't be reached or refuses at once: the caller shows dialog 2.
        PurchaseRequest request = new PurchaseRequest(this, sku, developerPayload);
        return run(request) && !request.refused;
    }

    public boolean restoreTransactions()
    {
        return run(new RestoreRequest(this));
    }

    /**
     * Called once the server accepted the receipt sent by purchaseStateChanged: the orders count as
     * verified and the market is told that their notifications were handled.
     */
    public void confirmPurchase(String orderIds, String notificationIds)
    {
        PurchaseDatabase database = new PurchaseDatabase(this);
        // orderIds is comma-joined by purchaseStateChanged. An empty string still gives one empty
        // id.
        for (String orderId : orderIds.split(","))
        {
            database.setVerified(orderId);
        }
        database.close();
        if (notificationIds.length() > 0)
        {
            // Start id -1, so this confirmation never stops the service.
            run(new NotificationRequest(this, -1, "CONFIRM_NOTIFICATIONS", notificationIds.split(",")));
        }
    }

    /**
     * Records each order as waiting for the server, then sends the signed data and its signature to
     * the server, which checks them and grants the chips.
     */
    void purchaseStateChanged(String signedData, String signature)
    {
        StringBuffer orderIds = new StringBuffer();
        StringBuffer notificationIds = new StringBuffer();
        PurchaseDatabase database = new PurchaseDatabase(this);
        try
        {
            // A missing orders array records nothing and sends nothing.
            JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++)
            {
                JSONObject order = orders.getJSONObject(i);
                // The market's states 0 to 2 (purchased, canceled, refunded) become their pending forms.
                TransactionState state = TransactionState.fromOrdinal(order.getInt("purchaseState") + TransactionState.PENDING_ALNOLIA_PURCHASED.ordinal());
                database.insertOrder(order.getString("orderId"), order.getString("productId"), state, order.getLong("purchaseTime"), order.optString("developerPayload", null));
                // Comma-joined, so two orders give "a,b", which confirmPurchase splits again.
                orderIds.append(i == 0 ? "" : ",").append(order.getString("orderId"));
                // Only orders that carry a notificationId add one, so the two lists can differ in
                // length.
                if (order.has("notificationId"))
                {
                    notificationIds.append(notificationIds.length() == 0 ? "" : ",").append(order.getString("notificationId"));
                }
            }
        }
        catch (JSONException e)
        {
            Log.e("billing", "BillingService==>bad purchase data", e);
            // Nothing goes to the server, but orders inserted before the bad entry stay in the
            // database.
            return;
        }
        finally
        {
            database.close();
        }
        // An empty orders list sends nothing.
        if (orderIds.length() > 0)
        {
            MainApp.instance.sendPurchaseRecord(orderIds.toString(), notificationIds.toString(), signedData, signature);
        }
    }

    /**
     * Runs the request now if the market is bound, else queues it and binds. False means the
     * market could not be reached.
     */
    boolean run(BillingRequest request)
    {
        if (remoteService != null)
        {
            return runRequest(request);
        }
        // Only the first queued request binds; later ones wait behind it. If binding fails, the
        // request is dropped and false is returned.
        if (pendingRequests.isEmpty() && !bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE))
        {
            Log.e("billing", "BillingService==>could not bind to the market");
            return false;
        }
        pendingRequests.add(request);
        return true;
    }

    private boolean runRequest(BillingRequest request)
    {
        try
        {
            long requestId = request.send();
            if (requestId != BillingConstants.NO_REQUEST_ID)
            {
                // Only requests that await a RESPONSE_CODE are kept, and each stays until that
                // answer arrives.
                sentRequests.put(requestId, request);
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e("billing", "BillingService==>request failed", e);
            // Dropping the binding makes a later run with an empty queue bind again.
            remoteService = null;
            return false;
        }
    }

    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        remoteService = IMarketBillingService.Stub.asInterface(binder);
        int lastStartId = -1;
        // Runs the queue in order, and a failure leaves the rest queued. Only the highest start id
        // of the requests that ran is stopped, so -1 requests never stop the service.
        while (!pendingRequests.isEmpty())
        {
            BillingRequest request = (BillingRequest) pendingRequests.removeFirst();
            if (!runRequest(request))
            {
                break;
            }
            lastStartId = Math.max(lastStartId, request.getStartId());
        }
        if (lastStartId >= 0)
        {
            stopSelf(lastStartId);
        }
    }

    public void onServiceDisconnected(ComponentName name)
    {
        // Later requests queue until a new binding connects.
        remoteService = null;
    }

    public void unbind()
    {
        remoteService = null;
        try
        {
            unbindService(this);
        }
        catch (IllegalArgumentException e)
        {
            // Never bound.
        }
    }
}
