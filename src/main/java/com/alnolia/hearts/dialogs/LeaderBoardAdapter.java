/*
 * Builds leaderboard rows for a list view. Each item is cast to ContactInfo and fills four views:
 * rank, avatar, name and money. A view is filled only when the row layout contains it. Rows are
 * inflated from the layout id given at construction, or reused when the list passes one back.
 */
package com.alnolia.hearts.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.hearts.R;
import com.alnolia.hearts.a.ContactInfo;

import java.util.List;

class LeaderBoardAdapter extends ArrayAdapter
{
	/**
	 * The same id goes to ArrayAdapter, but getView inflates it directly, so the adapter keeps its
	 * own copy.
	 */
	private int layoutResId;
	
	LeaderBoardAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		
		layoutResId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactInfo contact = (ContactInfo) getItem(position);
        
        View view = convertView;
        // A recycled row is reused as is. Only a null convertView costs an inflation. Inflating
        // with a null root means the layout's root parameters are not resolved against the list.
        if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(layoutResId, null);
        }

        TextView serial = (TextView) view.findViewById(R.id.txtSerialNumber);
        ImageView avatar = (ImageView) view.findViewById(R.id.imgAvatar);
        TextView name = (TextView) view.findViewById(R.id.txtName);
        TextView points = (TextView) view.findViewById(R.id.txtPoints);
        
        
		// Each findViewById result may be null when the layout lacks that id, so a layout can
		// leave out any column without crashing.
		if (serial != null) {
			int rank = contact.getRank();

			// The rank is shown as the row's serial number.
			String serial_number = String.format("%s", rank);
			serial.setText(serial_number);
		}
		
		if (avatar != null) {
			Bitmap icon = contact.getAvatar();
			
			avatar.setImageBitmap(icon);
		}
		
		if (name != null) {
			String nick = contact.getName();

			name.setText(nick);
		}

		if (points != null) {
			String value = contact.getMoney();

			// The money string is shown as the points value, e.g. "100" becomes " ($100)".
			points.setText(" ($" + value + ")");
		}
		
		return view;
	}
}
