/*
 * Receives the Amazon in-app purchasing callbacks and hands each to the game. Once the SDK reports
 * it is available, a user ID request is sent. User ID, purchase and purchase updates responses
 * each go to a new AsyncTask given this observer, through which the tasks read and write the
 * shared userId field. Item data responses are applied directly to MainApp.instance, and every
 * callback logs its status through GameLog.logError.
 */
package com.alnolia.hearts;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.alnolia.util.GameLog;

import java.util.Map;

/**
 * Class for receiving responses from Amazon IAP library 
 *  
 */
public class PurchaseObserver extends BasePurchasingObserver {

	/** current userId */
	String userId;
	/**
	 * Shared log tag; UserIdFetchTask also logs under it.
	 */
	static final String TAG = "PurchaseObserver";


	/**
	 * Initialize
	 */
	public PurchaseObserver(Context context) {
		super(context);                        
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		GameLog.logError(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
		// Asks for the user ID as soon as the SDK is up; the answer arrives in
		// onGetUserIdResponse.
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
		GameLog.logError(TAG,"onGetUserIdResponse recieved: Response -" + response);
		GameLog.logError(TAG,"RequestId:" + response.getRequestId());
		GameLog.logError(TAG, "IdRequestStatus:" + response.getUserIdRequestStatus());

		// UserIdFetchTask stores the ID in userId only when the request succeeded.
		new UserIdFetchTask(this).execute(response); 
    }

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
		GameLog.logError(TAG, "onItemDataResponse recieved");
		GameLog.logError(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
		GameLog.logError(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());

		switch (itemDataResponse.getItemDataRequestStatus()) {

        // No break here: unavailable SKUs are removed first and control falls through, so the
        // available items are applied as well.
        case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
            MainApp.instance.removeProducts(itemDataResponse.getUnavailableSkus());
        case SUCCESSFUL:
            final Map<String, Item> items = itemDataResponse.getItemData();
            MainApp.instance.applyProductDetails(items);
            break;

        // Any status other than these three matches no case and is only logged.
        case FAILED:
            MainApp.instance.onProductsLoadFailed();
            break;
        }

	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		GameLog.logError(TAG, "onPurchaseResponse recieved" );
		GameLog.logError(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
		// PurchaseTask reports a successful purchase to MainApp and shows a toast with the
		// outcome.
		new PurchaseTask(this).execute(purchaseResponse);     
	}

	@Override
	public void onPurchaseUpdatesResponse(
			PurchaseUpdatesResponse purchaseUpdatesResponse) {

		GameLog.logError(TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse);
		GameLog.logError(TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());
		GameLog.logError(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());

		new PurchaseUpdatesTask(this).execute(purchaseUpdatesResponse);
	}
	
	void logReceipt(Receipt receipt) {
		GameLog.logError(TAG, String.format("Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s",
				receipt.getItemType(),
				receipt.getSku(),				
				receipt.getSubscriptionPeriod()));
	}
}
