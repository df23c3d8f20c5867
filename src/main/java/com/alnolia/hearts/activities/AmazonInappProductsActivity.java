package com.alnolia.hearts.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.PurchaseObserver;
import com.alnolia.hearts.R;

import java.util.Vector;

/**
 * The Amazon chips store: the server's products with the titles Amazon gave them; a row starts the
 * purchase. The chips come from the server after it checked the receipt.
 */
public class AmazonInappProductsActivity extends BaseActivity {
	private static AmazonInappProductsActivity instance;
	String currentSku;
	private InAppProductsAdapter adapter;


	public static AmazonInappProductsActivity getInstance() {
		return instance;
	}


	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes over the static slot even if another instance still holds it.
		instance = this;
		setContentView(R.layout.inapp_products);
		// Purchase answers reach the observer registered here.
		PurchasingManager.registerObserver(new PurchaseObserver(this));

		Vector products = MainApp.instance.getInAppProducts();
		// A null product list gives an empty array, so the screen opens with no rows instead of
		// failing.
		InAppProduct[] items = new InAppProduct[products == null ? 0 : products.size()];
		for (int i = 0; i < items.length; i++) {
			// Every element must be a billing InAppProduct, or this cast throws
			// ClassCastException.
			com.alnolia.android.billing.InAppProduct product = (com.alnolia.android.billing.InAppProduct) products.get(i);
			// Every product is listed as UNMANAGED, whatever type the server gave it.
			items[i] = new InAppProduct(product.getProductId(), product.getTitle(), ProductType.UNMANAGED);
		}
		adapter = new InAppProductsAdapter(this, this, items);
		((ListView) findViewById(R.id.products)).setAdapter(adapter);
	}


	@Override protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already own the slot, so it is cleared only if it still points
		// here.
		if (instance == this) {
			instance = null;
		}
	}


	/**
	 * adapter is set in onCreate, so a call before then throws NullPointerException.
	 */
	public void onDownloadComplete() {
		adapter.notifyDataSetChanged();
	}
}
