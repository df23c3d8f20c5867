/*
 * One billing transaction's state, ids, payload, time and token. The signed data and signature are
 * attached afterward through setSignedData.
 */
package com.alnolia.android.billing;

import java.util.Date;

public class Transaction {
    public Transaction(TransactionState transactionState, String productId, String orderId,
		    String developerPayload, long purchaseTime, String purchaseToken) {
	state = transactionState;
	this.productId = productId;
	this.orderId = orderId;
	this.developerPayload = developerPayload;
	this.purchaseTime = purchaseTime;
	this.purchaseToken = purchaseToken;
    }

    public void setSignedData(String signedData, String signature) {
	this.signedData = signedData;
	this.signature = signature;
    }

    /**
     * purchaseTime is read as milliseconds since the epoch and formatted for the default locale
     * and time zone by the deprecated Date.toLocaleString.
     */
    public String getPurchaseTime() {
	return new Date(purchaseTime).toLocaleString();
    }
    public TransactionState state;
    public String productId;
    public String orderId;
    public String developerPayload;
    public long purchaseTime;
    public String purchaseToken;
    public String signedData;
    public String signature;
}
