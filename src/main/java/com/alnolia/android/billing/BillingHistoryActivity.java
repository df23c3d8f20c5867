package com.alnolia.android.billing;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.alnolia.hearts.R;

import java.util.ArrayList;

/**
 * The orders in the purchase database, newest first; a row opens its details.
 */
public class BillingHistoryActivity extends Activity
{
    TransactionHistoryAdapter historyAdapter;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_history);
        ((ListView) findViewById(R.id.history)).setOnItemClickListener(new HistoryItemClickListener(this));
    }

    protected void onResume()
    {
        super.onResume();
        // Rebuilt on every resume, so orders recorded while away show up.
        ArrayList transactions = new ArrayList();
        PurchaseDatabase database = new PurchaseDatabase(this);
        Cursor cursor = database.queryTransactions();
        while (cursor.moveToNext())
        {
            // Column 2 holds a TransactionState ordinal.
            transactions.add(new Transaction(TransactionState.fromOrdinal(cursor.getInt(2)), cursor.getString(1), cursor.getString(0),
                cursor.getString(4), cursor.getLong(3), null));
        }
        cursor.close();
        database.close();
        this.historyAdapter = new TransactionHistoryAdapter(this, transactions);
        ((ListView) findViewById(R.id.history)).setAdapter(this.historyAdapter);
    }

    void openTransactionDetails(String orderId, BillingHistoryActivity caller)
    {
        // With no matching order, currentTransaction keeps its old value. The details screen
        // closes itself when that value is null.
        for (int i = 0; i < this.historyAdapter.getCount(); i++)
        {
            if (orderId.equals(this.historyAdapter.getTransaction(i).orderId))
            {
                TransactionDetailsActivity.currentTransaction = this.historyAdapter.getTransaction(i);
            }
        }
        caller.startActivityForResult(new Intent(caller, TransactionDetailsActivity.class), 1);
    }

    /**
     * Result 2 (buy this product again) goes on to the store screen.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2)
        {
            // The productId extra goes up unchanged to the activity that opened the history.
            setResult(2, data);
            finish();
        }
    }
}
