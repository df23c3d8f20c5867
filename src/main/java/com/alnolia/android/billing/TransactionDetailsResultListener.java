/*
 * Click handler that has the activity prepare its result, returns the activity's own intent with
 * result code 2, and finishes.
 */
package com.alnolia.android.billing;

import android.view.View;

class TransactionDetailsResultListener implements View.OnClickListener
{
    final TransactionDetailsActivity activity;

    TransactionDetailsResultListener(TransactionDetailsActivity detailsActivity)
    {
        this.activity = detailsActivity;
    }

    public void onClick(View view)
    {
        // setResult must come before finish, because a result set after finishing does not reach
        // the calling activity.
        this.activity.prepareResult();
        this.activity.setResult(2, this.activity.getIntent());
        this.activity.finish();
    }
}
