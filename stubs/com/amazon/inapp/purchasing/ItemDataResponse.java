/*
 * Stand-in for Amazon In-App Purchasing's ItemDataResponse.
 */
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public final class ItemDataResponse {

	public enum ItemDataRequestStatus {
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	private final String requestId;
	private final ItemDataRequestStatus status;
	private final Set<String> unavailableSkus;
	private final Map<String, Item> itemData;

	ItemDataResponse(String requestId, ItemDataRequestStatus status, Set<String> unavailableSkus, Map<String, Item> itemData) {
		this.requestId = requestId;
		this.status = status;
		this.unavailableSkus = unavailableSkus;
		this.itemData = itemData;
	}

	public String getRequestId() {
		return requestId;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return status;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}

	public Map<String, Item> getItemData() {
		return itemData;
	}
}
