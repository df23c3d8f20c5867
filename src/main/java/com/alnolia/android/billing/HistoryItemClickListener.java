package com.alnolia.android.billing;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
    final BillingHistoryActivity activity;

    HistoryItemClickListener(BillingHistoryActivity historyActivity)
    {
        this.activity = historyActivity;
    }

    /**
     * Opens the details screen by the tapped row's productId, not its orderId.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Transaction transaction = this.activity.historyAdapter.getTransaction(position);
        this.activity.openTransactionDetails(transaction.productId,activity);
    }
}
