/*
 * Background task that processes one Amazon purchase updates response. On success it goes through
 * every receipt, tracks the subscription periods with the latest start date, and passes each
 * receipt to the observer's logReceipt. The boolean result reaches handleResult on the UI thread,
 * and failed or unknown statuses return false without logging any receipt.
 */
package com.alnolia.hearts;

import android.os.AsyncTask;

import com.amazon.inapp.purchasing.Item.ItemType;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

class PurchaseUpdatesTask extends AsyncTask {

	/**
	 * The observer that receives every receipt of a successful response.
	 */
	final PurchaseObserver callback;

	@Override
	protected Object doInBackground(Object... params)
    {
        // Only params[0] is read, so execute must get at least one response. The raw execute hands
        // over an Object[], so the response is put into an array of its own type.
        return processResponses(new PurchaseUpdatesResponse[] { (PurchaseUpdatesResponse) params[0] });
    }

	
	@Override
	protected void onPostExecute(Object boolean1)
    {
        handleResult((Boolean)boolean1);
    }

	
    PurchaseUpdatesTask(PurchaseObserver purchaseobserver)
    {
        super();
        callback = purchaseobserver;
    }
	
    protected Boolean processResponses(PurchaseUpdatesResponse response[])
    {
    	Set receipts;
    	
        LinkedList olditems;
        PurchaseUpdatesResponse r = response[0];
        
        // Only SUCCESSFUL yields true; FAILED and any other status reach the final return false.
        switch(r.getPurchaseUpdatesRequestStatus()){
	        case SUCCESSFUL:{
	            
	            receipts = r.getReceipts();
	            
	            olditems = new LinkedList();
                // Find the subscription with the newest start date
                SubscriptionPeriod mostRecentSubscription = null;
                // logReceipt runs for every receipt, subscription or not, on the background
                // thread.
                for(Iterator itItem = receipts.iterator(); itItem.hasNext();)
                {
                    Receipt receipt = (Receipt)itItem.next();
                    ItemType itemtype = receipt.getItemType();

                    switch(itemtype){
                    case SUBSCRIPTION:
                        SubscriptionPeriod subscrPeriod = receipt.getSubscriptionPeriod();                        
                        Date startDate = subscrPeriod.getStartDate();
                        // A later start date restarts the group and an equal one joins it.
                        // Example: periods starting on days 5, 9 and 9 leave olditems holding the
                        // two periods that start on day 9.
                        if(mostRecentSubscription == null || startDate.after(mostRecentSubscription.getStartDate()))
                        {
                            olditems.clear();
                            olditems.add(subscrPeriod);
                            mostRecentSubscription = subscrPeriod;
                        }
                        else
                        if(startDate.equals(mostRecentSubscription.getStartDate()))
                            olditems.add(receipt.getSubscriptionPeriod());
                     }
                    callback.logReceipt(receipt);
                }

               return true;
	        }
	        case FAILED:
	        	// Failed request
	            break;
	        default:
	            // Unknown status code
	            break;                    
        }
        return false;
    }

    protected void handleResult(Boolean boolean1)
    {
        boolean flag;
        // The superclass post-execute step runs here, because the onPostExecute override only
        // delegates to this method.
        super.onPostExecute(boolean1);
        flag = boolean1.booleanValue();
    }

	

}
