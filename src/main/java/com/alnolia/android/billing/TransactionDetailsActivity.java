package com.alnolia.android.billing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alnolia.hearts.R;

/**
 * One order of the history: product, order id, date and state. The second button asks the store
 * screen to buy the product again.
 */
public class TransactionDetailsActivity extends Activity
{
    /**
     * Set by the history screen before it starts this activity. Static, so it outlives the screen;
     * only prepareResult clears it.
     */
    static Transaction currentTransaction;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Started with no selected order, it closes at once.
        if (currentTransaction == null)
        {
            finish();
            return;
        }
        setContentView(R.layout.transaction_details);
        ((TextView) findViewById(R.id.product)).setText(currentTransaction.productId);
        ((TextView) findViewById(R.id.transaction)).setText(currentTransaction.orderId);
        ((TextView) findViewById(R.id.date)).setText(currentTransaction.getPurchaseTime());
        ((TextView) findViewById(R.id.status)).setText(currentTransaction.state.toString());
        findViewById(R.id.close).setOnClickListener(new TransactionDetailsCloseListener(this));
        findViewById(R.id.buy_again).setOnClickListener(new TransactionDetailsResultListener(this));
    }

    void prepareResult()
    {
        // The productId extra travels on this activity's intent. Clearing the transaction
        // afterwards makes a reopen without a new pick close at once.
        getIntent().putExtra("productId", currentTransaction.productId);
        currentTransaction = null;
    }
}
