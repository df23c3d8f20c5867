package com.alnolia.android.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The two tables of PurchaseDatabase: "history" (one row per order, keyed by the order id) and
 * "purchased" (how many verified purchases each product has).
 */
class DatabaseHelper extends SQLiteOpenHelper
{
    final PurchaseDatabase database;

    public DatabaseHelper(PurchaseDatabase purchaseDatabase, Context context)
    {
        // Version 1. onUpgrade does nothing, so raising the version keeps the tables as they are.
        super(context, "purchase.db", null, 1);
        this.database = purchaseDatabase;
    }

    public void onCreate(SQLiteDatabase db)
    {
        // The order id is the primary key, so each order has one row.
        db.execSQL("CREATE TABLE history(_id TEXT PRIMARY KEY, productId TEXT, state INTEGER, purchaseTime INTEGER, developerPayload TEXT)");
        db.execSQL("CREATE TABLE purchased(_id TEXT PRIMARY KEY, quantity INTEGER)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
