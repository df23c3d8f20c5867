/*
 * Stand-in for Amazon In-App Purchasing's Receipt: what was bought, and the token the app's server
 * checks.
 */
package com.amazon.inapp.purchasing;

public final class Receipt {

	private final String sku;
	private final Item.ItemType itemType;
	private final String purchaseToken;

	Receipt(String sku, Item.ItemType itemType, String purchaseToken) {
		this.sku = sku;
		this.itemType = itemType;
		this.purchaseToken = purchaseToken;
	}

	public Item.ItemType getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

	/** Only consumables are sold here, so no receipt has a subscription period. */
	public SubscriptionPeriod getSubscriptionPeriod() {
		return null;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
