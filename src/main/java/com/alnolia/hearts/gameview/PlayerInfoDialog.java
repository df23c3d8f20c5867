/*
 * Shows a contact's avatar, name and status in a slide window dialog, with buttons to close it or
 * to start a private message. onCreate fills the layout and attaches the click handlers. The send
 * button's handler calls notifyListeners, which hands the contact to each registered
 * RosterListener, and then closes the dialog. A listener is informed only if it was added through
 * addListener before the button was pressed.
 */
package com.alnolia.hearts.gameview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.card.Contact;
import com.alnolia.hearts.R;
import com.alnolia.hearts.dialogs.SlideWindowDialog;
import com.alnolia.hearts.game.HeartsSeat;
import com.alnolia.hearts.game.RosterListener;

import java.util.Vector;

/** 
 * Slide window dialog showing the information of a player
 * 
 */
public class PlayerInfoDialog extends SlideWindowDialog {

	Contact player;
	/**
	 * Raw Vector that holds only RosterListeners, because addListener is its only writer;
	 * notifyListeners relies on this when it casts it back.
	 */
	private Vector listeners;
	public PlayerInfoDialog(Contact contact, Context ownerContext) {
		super(ownerContext);
		player = contact;
		listeners = new Vector();
	}

    /**
     * Called when the dialog is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.player_info_view);
       
        ImageView palyerAvtarView =  (ImageView) findViewById(R.id.palyer_avtar_view);
        // Each view lookup is null-checked, so a layout that lacks an id skips that part instead
        // of crashing.
        if(palyerAvtarView != null){
        	palyerAvtarView.setImageBitmap(player.getAvatar());
        }
        
        TextView palyerNameView =  (TextView) findViewById(R.id.player_name_view);
        if(palyerNameView != null){
        	palyerNameView.setText("Name: "+player.getName());
        }
        TextView palyerMoneyView =  (TextView) findViewById(R.id.player_money_view);
        if(palyerMoneyView != null){
        	palyerMoneyView.setText("Money: $"+player.getStatus());
        }
        Button cancelButton = (Button)findViewById(R.id.cancel_pivateMsg_button);
        if(cancelButton != null){
        	cancelButton.setOnClickListener(new DismissOnClickListener(this));
        }
        Button sendMsgButton = (Button)findViewById(R.id.send_pivateMsg_button);
        if(sendMsgButton != null){
        	// For a HeartsSeat the send button is hidden and gets no handler, so no listener is
        	// notified from this dialog.
        	if( player instanceof HeartsSeat ){
        		sendMsgButton.setVisibility(View.GONE);
        	}else{
        		sendMsgButton.setOnClickListener(new SendPrivateMessageClickListener(this));
        	}
        }
    }
    
    protected void notifyListeners(Contact contact){
    	// Passes null as the first argument, so listeners receive only the contact.
    	for(RosterListener listener : (Vector<RosterListener>)listeners ){
    		listener.onContactUpdated(null, contact);
    	}
    }
    public void addListener(RosterListener listener){
    	if(listener != null && !listeners.contains(listener) ){
    		listeners.add(listener);
    	}
    }
}
