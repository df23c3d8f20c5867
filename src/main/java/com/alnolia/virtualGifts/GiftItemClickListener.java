/*
 * On a gift cell tap, copies the cell's image into a Bitmap and opens the buy dialog with that
 * Bitmap and the cell's item.
 */
package com.alnolia.virtualGifts;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class GiftItemClickListener implements View.OnClickListener 
{	
	final GiftItemAdapter adapter;
	private final GiftItem item;
	
	GiftItemClickListener(GiftItemAdapter adapter, GiftItem item)
	{
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		Bitmap gftImage = null;
		final int nb = ((ViewGroup) v).getChildCount();
		View child;
		for (int i = 0; i < nb; i++)
		{
			child = ((ViewGroup) v).getChildAt(i);
			if (child instanceof ImageView)
			{
				final ImageView image = (ImageView)child ;		
				// Enables and generates the cache (bitmap)
				image.setDrawingCacheEnabled(true);
				// createBitmap copies the cache, so the Bitmap stays valid after the cache is
				// disabled on the next line. With several ImageView children the last one wins;
				// with none, the dialog gets null.
				gftImage = Bitmap.createBitmap(image.getDrawingCache());
				image.setDrawingCacheEnabled(false);
			}
		}
		adapter.showBuyDialog(item, gftImage);
	}
}
