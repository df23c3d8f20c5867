/*
 * Close-button handler. It clears the shared static current transaction before finishing the
 * details activity, so the next details screen does not start with the old one.
 */
package com.alnolia.android.billing;

import android.view.View;

class TransactionDetailsCloseListener implements View.OnClickListener
{
    final TransactionDetailsActivity activity;

    TransactionDetailsCloseListener(TransactionDetailsActivity detailsActivity)
    {
        this.activity = detailsActivity;
    }

    public void onClick(View view)
    {
        TransactionDetailsActivity.currentTransaction = null;
        this.activity.finish();
    }
}
