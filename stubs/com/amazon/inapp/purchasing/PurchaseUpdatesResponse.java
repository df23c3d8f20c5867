/*
 * Stand-in for Amazon In-App Purchasing's PurchaseUpdatesResponse.
 */
package com.amazon.inapp.purchasing;

import java.util.Set;

public final class PurchaseUpdatesResponse {

	public enum PurchaseUpdatesRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final String requestId;
	private final PurchaseUpdatesRequestStatus status;
	private final Set<Receipt> receipts;

	PurchaseUpdatesResponse(String requestId, PurchaseUpdatesRequestStatus status, Set<Receipt> receipts) {
		this.requestId = requestId;
		this.status = status;
		this.receipts = receipts;
	}

	public String getRequestId() {
		return requestId;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return status;
	}

	public Set<Receipt> getReceipts() {
		return receipts;
	}
}
