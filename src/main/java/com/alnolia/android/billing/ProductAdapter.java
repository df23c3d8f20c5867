/*
 * Feeds an array of Product into a list view. getCount and getProduct read straight from that
 * array, and getView fills one inapp_product_view row per product with its icon and title. Each
 * row's click goes to a ProductClickListener bound to the row's product.
 */
package com.alnolia.android.billing;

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

class ProductAdapter extends ArrayAdapter
{
    final BillingActivity activity;
    private Product[] products;

    /**
     * The array is never handed to the ArrayAdapter base, so this override and getCount are what
     * expose the products to the list.
     */
    public Object getItem(int position)
    {
        return getProduct(position);
    }

    public ProductAdapter(BillingActivity billingActivity, Context context, Product[] productArray)
    {
        super(context, R.layout.inapp_product_view);
        this.activity = billingActivity;
        this.products = productArray;
    }

    public Product getProduct(int position)
    {
        // A null array or an out-of-range position gives null rather than throwing, e.g. position
        // 3 with 3 products.
        if ((this.products == null) || (position < 0) || (this.products.length <= position)) 
           return null;
        
        return this.products[position];
    }

    public int getCount()
    {
        if (this.products == null)
        {
            return 0;
        }
        return this.products.length;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows are reused, and a new row is inflated only when none is passed in.
        if (convertView == null)
        {
            convertView = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inapp_product_view, null);
        }
        Product product = getProduct(position);
        ImageView productImage = (ImageView)convertView.findViewById(R.id.product_image);
        
        // A product whose icon was downloaded shows its stored sku.png, e.g. "abc.png"; others show
        // the default chips image.
        Bitmap icon = ImageStorage.loadBitmap(activity.getApplicationContext(), product.sku+".png");
        if (icon != null )
        {
        	productImage.setImageBitmap(icon);
        }else
        {
        	productImage.setImageResource(R.drawable.ic_product_chips);
        }
        ((TextView)convertView.findViewById(R.id.product_name)).setText(product.title);
        // A new listener is set on every bind, so a recycled row always acts on the product it
        // currently shows.
        convertView.setOnClickListener(new ProductClickListener(this, product));
        return convertView;
    }
}
