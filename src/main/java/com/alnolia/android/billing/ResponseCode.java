/*
 * Billing result codes, looked up by the integer ordinal that arrives in the service's response
 * bundles.
 */
package com.alnolia.android.billing;

public enum ResponseCode {
    RESULT_OK, RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

    public static ResponseCode fromOrdinal(int ordinal)
    {
        ResponseCode[] arrayOfResponseCode = values();
        // Any integer outside 0..6, e.g. 7 or -1, maps to RESULT_ERROR, so an unknown code is read
        // as an error.
        if ((ordinal < 0) || (ordinal >= arrayOfResponseCode.length))
        {
            return RESULT_ERROR;
        }
        return arrayOfResponseCode[ordinal];
    }
}
