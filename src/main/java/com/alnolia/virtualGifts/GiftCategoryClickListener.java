/*
 * On a category tap, records the position as the selected index and loads that category's items
 * into the grid. loadGiftItems then refreshes both adapters, so the gray highlight moves to the
 * tapped row.
 */
package com.alnolia.virtualGifts;

import android.view.View;
import android.widget.AdapterView;

class GiftCategoryClickListener implements AdapterView.OnItemClickListener 
{	
	final VirtualGiftsActivity activity;
	
	GiftCategoryClickListener(VirtualGiftsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		activity.selectedCategoryIndex = position;
		GiftCategory category = activity.categoryAdapter.getCategory(position); 
		activity.loadGiftItems(category);
	}
}
