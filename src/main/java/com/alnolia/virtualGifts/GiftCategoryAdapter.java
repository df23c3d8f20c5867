/*
 * List adapter for gift categories. Each row shows the category's icon and name, and the row at
 * the activity's selectedCategoryIndex is drawn gray while the others are black. It keeps the same
 * ArrayList it gives to ArrayAdapter, so getCategory and the rows read the same data.
 */
package com.alnolia.virtualGifts;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;

import java.util.ArrayList;

class GiftCategoryAdapter extends ArrayAdapter 
{
	final VirtualGiftsActivity activity;
    private ArrayList categories;
    
    public GiftCategoryAdapter(VirtualGiftsActivity activity, Context context, int textViewResourceId, ArrayList objects) {
            super(context, textViewResourceId, objects);
            this.activity = activity;
            this.categories = objects;
    }

    public GiftCategory getCategory(int index)
    {
    	GiftCategory category = null;
    	
    	// There is no range check here: an index outside the list throws
    	// IndexOutOfBoundsException.
    	category = (GiftCategory)categories.get(index);
    	return category;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Inflates a row only when none is recycled; a recycled row is refilled by the code
            // below.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.gift_category, null);
                
                
            }

            ImageView image = (ImageView) v.findViewById(R.id.category_image);
            // Uses getIconId as the icon key, which is the first item's gift id, or -1 for an empty
            // category.
            image.setImageBitmap(MainApp.instance.getGiftIcon(getCategory(position).getIconId()));

            TextView name = (TextView) v.findViewById(R.id.category_name);
            name.setText(getCategory(position).getName());
            
            // Both branches set the color because rows are recycled; otherwise a row once drawn
            // gray would stay gray after the selection moves.
            if(position==activity.selectedCategoryIndex)
            	v.setBackgroundColor(Color.GRAY);
            else
            	v.setBackgroundColor(Color.BLACK);

            return v;
    }
}
