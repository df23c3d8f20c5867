/*
 * Holds the shared value that requests return when they have no request id to report.
 */
package com.alnolia.android.billing;

public class BillingConstants {
    public static long NO_REQUEST_ID = -1;
}
