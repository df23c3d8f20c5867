/*
 * Starts an Amazon in-app purchase for one product: stores its SKU as the activity's current SKU,
 * logs it, then sends the purchase request for that SKU.
 */
package com.alnolia.hearts.activities;

import android.view.View;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.alnolia.util.GameLog;

class PurchaseClickListener implements View.OnClickListener {
	final InAppProductsAdapter adapter;
	private final InAppProduct product;
	

	PurchaseClickListener(InAppProductsAdapter adapter, InAppProduct product) {
		this.adapter = adapter;
		this.product = product;
	}


	@Override public void onClick(View v) {
		adapter.activity.currentSku = product.sku;
		// Logged through the error log under the purchasing activity tag.
		GameLog.logError("AmazonPurchasing Activity", String.format("Purchasing %s", adapter.activity.currentSku));
		PurchasingManager.initiatePurchaseRequest(adapter.activity.currentSku);
	}
}
