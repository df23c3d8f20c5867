/*
 * Transaction states that are stored and compared by ordinal, so the declaration order is part of
 * the stored data. Each PENDING value sits three places after its verified counterpart, which is
 * the offset that PurchaseDatabase.setVerified subtracts.
 */
package com.alnolia.android.billing;

public enum TransactionState {
	PURCHASED, CANCELED,REFUNDED, PENDING_ALNOLIA_PURCHASED , PENDING_ALNOLIA_CANCELED , PENDING_ALNOLIA_REFUNDED , INVALID_PURCHASED ,INVALID_CANCELED , INVALID_REFUNDED;

    public static TransactionState fromOrdinal(int ordinal)
    {
        TransactionState[] arrayOfState = values();
        // Unknown ordinals, e.g. 9 or -1, fall back to CANCELED.
        if ((ordinal < 0) || (ordinal >= arrayOfState.length))
        {
            return CANCELED;
        }
        return arrayOfState[ordinal];
    }
}
