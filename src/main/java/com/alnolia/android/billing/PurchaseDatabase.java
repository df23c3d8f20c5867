package com.alnolia.android.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PurchaseDatabase {
	private static final String[] TRANSACTION_COLUMNS = { "_id", "productId",
             "state", "purchaseTime", "developerPayload" };

	 private static final String[] QUANTITY_COLUMNS = { "_id", "quantity" };
	 
	 private DatabaseHelper helper;
	 private SQLiteDatabase database;

	 /**
	  * The database is opened writable at construction and stays open until close is called.
	  */
	 public PurchaseDatabase(Context context)
	 {
		 this.helper = new DatabaseHelper(this, context);
		 this.database = this.helper.getWritableDatabase();
	 }

	 public void close()
	 {
		 this.helper.close();
	 }
	
	 /**
	  * Returns every row of the purchased table with only _id and quantity. The caller must close
	  * the cursor.
	  */
	 public Cursor queryPurchased()
	 {
		 return this.database.query("purchased", QUANTITY_COLUMNS, null, null,
		null, null, null);
	 }

	 /**
	  * Returns every order, newest first, with TRANSACTION_COLUMNS. The caller must close the cursor.
	  */
	 public Cursor queryTransactions()
	 {
		 return this.database.query("history", TRANSACTION_COLUMNS, null, null,
		null, null, "purchaseTime DESC");
	 }

	 /**
	  * Records an order (again, if the market sends it twice) in the given state.
	  */
	 public void insertOrder(String orderId, String productId, TransactionState state, long purchaseTime, String developerPayload)
	 {
		 ContentValues values = new ContentValues();
		 values.put("_id", orderId);
		 values.put("productId", productId);
		 values.put("state", state.ordinal());
		 values.put("purchaseTime", purchaseTime);
		 values.put("developerPayload", developerPayload);
		 this.database.replace("history", null, values);
	 }

	 /**
	  * The server accepted the order's receipt: its pending state becomes the verified one, and the
	  * product's count of verified purchases is taken again.
	  */
	 public void setVerified(String orderId)
	 {
		 int pending = TransactionState.PENDING_ALNOLIA_PURCHASED.ordinal();
		 this.database.execSQL("UPDATE history SET state = state - ? WHERE _id = ? AND state >= ? AND state < ?",
				 new Object[] { pending, orderId, pending, TransactionState.INVALID_PURCHASED.ordinal() });
		 this.database.execSQL("INSERT OR REPLACE INTO purchased (_id, quantity) SELECT productId, COUNT(*) FROM history"
				 + " WHERE state = ? AND productId = (SELECT productId FROM history WHERE _id = ?) GROUP BY productId",
				 new Object[] { TransactionState.PURCHASED.ordinal(), orderId });
	 }
}
