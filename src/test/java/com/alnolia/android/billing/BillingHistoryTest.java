package com.alnolia.android.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.hearts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingHistoryTest
{
    @Test
    public void onlyTheServerAcceptedOrderCountsAndEachRowOpensItsOwnOrder()
    {
        PurchaseDatabase database = new PurchaseDatabase(RuntimeEnvironment.getApplication());
        database.insertOrder("order1", "chips100", TransactionState.PENDING_ALNOLIA_PURCHASED, 1000, null);
        database.insertOrder("order2", "chips100", TransactionState.PENDING_ALNOLIA_PURCHASED, 2000, null);
        database.setVerified("order1");
        Cursor owned = database.queryPurchased();
        owned.moveToFirst();
        assertEquals("chips100 x1", owned.getString(0) + " x" + owned.getInt(1));
        owned.close();
        database.close();

        BillingHistoryActivity activity = Robolectric.buildActivity(BillingHistoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.history);
        assertEquals(2, list.getAdapter().getCount());
        TextView status = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.status);
        assertEquals("Purchased verified ", status.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("order2", TransactionDetailsActivity.currentTransaction.orderId);
    }
}
