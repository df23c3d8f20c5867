/*
 * Item-click handler for the history list. It looks up the tapped row's transaction in the
 * activity's history adapter and opens that transaction's details by order id.
 */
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
     * Opens the details screen of the tapped row's order.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The list position is used directly as the index into the adapter's transaction list.
        Transaction transaction = this.activity.historyAdapter.getTransaction(position);
        this.activity.openTransactionDetails(transaction.orderId,activity);
    }
}
