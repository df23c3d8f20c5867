/*
 * List adapter for the in-app purchase screen backed by its own product array, which getCount,
 * getItem and getView all read instead of ArrayAdapter's storage. Each row shows the product's
 * image and title, and tapping it starts a purchase through PurchaseClickListener.
 */
package com.alnolia.hearts.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.hearts.R;
import com.alnolia.util.ImageStorage;

class InAppProductsAdapter extends ArrayAdapter {
	final AmazonInappProductsActivity activity;
	private InAppProduct[] products;
	
	
	@Override public Object getItem(int i) {
		return getProduct(i);
	}
	

	public InAppProductsAdapter(AmazonInappProductsActivity activity, Context context, InAppProduct[] products) {
		super(context, R.layout.inapp_product_view);
		this.activity = activity;
		this.products = products;
	}

	public InAppProduct getProduct(int i) {
		// Returns null with no array or an index out of range, e.g. index 3 of a three-product
		// array.
		if (products != null && i >= 0 && products.length > i) {
			return products[i];
		}
		else {
			return null;
		}
	}
	
	/** Returns 0 while no products are set. */
	@Override public int getCount() {
		return (products == null) ? 0 : products.length;
	}
	
	@Override public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inapp_product_view, null);
		}
		
		// ListView asks only for positions 0 to getCount() - 1, so a product is found here.
		InAppProduct p = getProduct(position);
		
		ImageView productImage = (ImageView) convertView.findViewById(R.id.product_image);
		// The image file is the SKU plus ".png"; when none loads, the built-in chips icon is
		// shown.
		Bitmap productBitmap = ImageStorage.loadBitmap(activity.getApplicationContext(), p.sku + ".png");
		if (productBitmap != null) {
			productImage.setImageBitmap(productBitmap);
		}
		else {
			productImage.setImageResource(R.drawable.ic_product_chips);
		}
		
		TextView productName = (TextView) convertView.findViewById(R.id.product_name);
		productName.setText(p.title);
		
		
		// Set on every call because a recycled row may still hold the listener for its previous
		// product.
		convertView.setOnClickListener(new PurchaseClickListener(this, p));
		
		return convertView;
	}
}
