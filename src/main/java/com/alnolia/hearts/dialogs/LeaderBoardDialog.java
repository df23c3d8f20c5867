/*
 * Dialog that shows a ranked list of contacts. The adapter is built in the constructor, not in
 * onCreate. This lets setPlayers and updateAvatar fill or patch it before or after the list view
 * is bound. Every change calls notifyDataSetChanged so a visible list redraws.
 */
package com.alnolia.hearts.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnolia.hearts.R;
import com.alnolia.hearts.a.ContactInfo;

import java.util.ArrayList;
import java.util.Iterator;

import talk.xmpp.Jid;

public class LeaderBoardDialog extends Dialog {
	private ArrayAdapter adapter;

    public LeaderBoardDialog(Context context) {
        super(context);

        adapter = new LeaderBoardAdapter(context, R.layout.leader_board_list_item, new ArrayList());
    }
    
    /**
     * Replaces the whole list with the iterator's elements, which it consumes. Each element must
     * be a ContactInfo, or the cast throws ClassCastException.
     */
    public void setPlayers(Iterator players) {
    	adapter.clear();
    
    	while (players.hasNext()) {
        	ContactInfo contact = (ContactInfo) players.next();
        	adapter.add(contact);
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Linear scan that updates only the first contact whose jid matches, then stops. Contacts with
     * a null jid are skipped. A null argument or no match changes nothing.
     */
    public void updateAvatar(Jid jid, Bitmap avatar) {
    	if (jid == null)
    		return;
    	
    	for (int position = 0; position < adapter.getCount(); position ++) {
    		ContactInfo contact = (ContactInfo) adapter.getItem(position);
    		
    		Jid contact_jid = contact.getJid();
    		if (contact_jid != null && jid.matches(contact_jid)) {
    			contact.setAvatar(avatar);
    			adapter.notifyDataSetChanged();
    			break;
    		}
    	}
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.leader_board_view);
        
        ListView list = (ListView) findViewById(R.id.leader_board_list);
        if (list != null) {
        	list.setAdapter(adapter);
        }
	}
	
	
}
