/*
 * Grid adapter over the activity's current gift items. Each cell shows the item's icon, name and
 * cost, and tapping a cell opens a purchase dialog. The list is the same ArrayList that the
 * activity refills in loadGiftItems, so the notifyDataSetChanged there is what makes new items
 * appear. showBuyDialog connects the dialog's three buttons to the cancel, buy and buy-to-all
 * listeners, and each listener gets this adapter so it can reach the activity.
 */
package com.alnolia.virtualGifts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;

import java.util.ArrayList;

public class GiftItemAdapter extends BaseAdapter
{
	final VirtualGiftsActivity activity;
	private ArrayList items = null;
	
	@Override
	public Object getItem(int position)
	{
		return getGiftItem(position);
	}

	public GiftItemAdapter(VirtualGiftsActivity activity, Context context, ArrayList items)
	{
		super();
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public GiftItem getGiftItem(int index)
	{
		GiftItem item = null;
		// An index that is negative or past the end returns null instead of throwing.
		if((index >= 0) && items.size() > index)
		{
			item = (GiftItem)items.get(index);
		}
		
		return item;
	}
	
	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id names a slot, not an item, once the list is reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		if (v == null) 
		{
			LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.gift_category_item, null);

	    }
		
		GiftItem item = getGiftItem(position);
		ImageView image = (ImageView) v.findViewById(R.id.item_image);
        image.setImageBitmap(MainApp.instance.getGiftIcon(item.getGiftId()));

        TextView name = (TextView) v.findViewById(R.id.item_name);
        name.setText(item.getName());
        
        TextView cost = (TextView) v.findViewById(R.id.item_cost);
        // The cost gets a dollar prefix, e.g. a cost of 25 shows as $25.
        cost.setText("$"+item.getCost());
        
        // A new listener is set on each bind, so a recycled cell buys the item now at this
        // position and not the one it showed before.
        v.setOnClickListener(new GiftItemClickListener(this, item));

        return v;
	}
	
	protected void showBuyDialog(GiftItem item, Bitmap bitmap)
	{
		Dialog dialog = new Dialog(activity);

		// Must come before setContentView, because Android rejects window feature requests after
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.buying_item_view);
		
		ImageView giftImage = (ImageView)dialog.findViewById(R.id.gift_image);
		giftImage.setImageBitmap(bitmap);
		
		TextView giftName = (TextView)dialog.findViewById(R.id.gift_name);
		giftName.setText(item.getName());
		
		TextView giftPrice = (TextView)dialog.findViewById(R.id.gift_cost);
		giftPrice.setText("$"+item.getCost());

		Button cancelButton = (Button)dialog.findViewById(R.id.cancel_btn);
		Button buyButton = (Button)dialog.findViewById(R.id.buy_btn);
		Button buyAllButton = (Button)dialog.findViewById(R.id.buy_to_allbtn);
		
		cancelButton.setOnClickListener(new DismissDialogClickListener(this, dialog));
		buyButton.setOnClickListener(new BuyGiftClickListener(this, item, dialog));
		buyAllButton.setOnClickListener(new BuyAllGiftClickListener(this, item, dialog));
		
		dialog.show();
	}
}
