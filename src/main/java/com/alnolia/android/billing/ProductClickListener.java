/*
 * Row click handler. It records the clicked product as the activity's selection, copies the row's
 * image into a bitmap, and opens the buy dialog with the title and that bitmap.
 */
package com.alnolia.android.billing;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class ProductClickListener implements View.OnClickListener
{
  final ProductAdapter adapter;
  private final Product product;
  
  ProductClickListener(ProductAdapter productAdapter, Product clickedProduct)
  {
    this.adapter = productAdapter;
    this.product = clickedProduct;
  }
  
  public void onClick(View view)
  {
    this.adapter.activity.selectedSku = product.sku;
    this.adapter.activity.selectedTitle = product.title;
    Bitmap bitmap = null;
    // Scans only the row's direct children. If several are ImageViews, the last one wins; if none
    // is, bitmap stays null. The clicked view must be a ViewGroup, or the cast throws.
    for(int i = 0 ; i < ((ViewGroup) view).getChildCount() ; i++)
    {
    	View v = ((ViewGroup) view).getChildAt(i);
    	if( v instanceof ImageView)      
    	{
    		ImageView iv = (ImageView) v;
    		iv.setDrawingCacheEnabled(true);
    		bitmap = Bitmap.createBitmap( iv.getDrawingCache()) ; 
    		iv.setDrawingCacheEnabled(false);
    	}
    	
    }
    adapter.activity.showBuyDialog( product.title , bitmap);
  }
}
