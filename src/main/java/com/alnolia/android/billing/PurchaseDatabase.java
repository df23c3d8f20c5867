package com.alnolia.android.billing;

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
}
