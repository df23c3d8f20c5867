/*
 * Slide window dialog for writing a private message to one contact, showing the contact's avatar,
 * a text box, and cancel and send buttons. onCreate builds the layout and attaches
 * SendMessageClickListener, which checks the text and calls notifyMessage. notifyMessage forwards
 * the contact's id and the message to each SessionListener added through addListener. Only
 * listeners added before send is pressed are called.
 */
package com.alnolia.hearts.gameview;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alnolia.card.Contact;
import com.alnolia.hearts.R;
import com.alnolia.hearts.dialogs.SlideWindowDialog;
import com.alnolia.hearts.game.SessionListener;

import java.util.Vector;

import talk.xmpp.Jid;

/*
	A Simple private message sending layout implemented
 */
public class SendPrivateMessageDialog extends SlideWindowDialog {

    Contact player;
    /**
     * Raw Vector that only ever holds SessionListeners, since addListener is its only writer.
     */
    private Vector listeners;

    public SendPrivateMessageDialog( Contact contact, Context ownerContext ) {
        super( ownerContext );
        player = contact;
        listeners = new Vector();
    }

    /**
     * Called when the dialog is first created.
     */
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.send_private_message_view );

        ImageView palyerAvtarView = ( ImageView ) findViewById( R.id.palyerAvtarView );
        if( palyerAvtarView != null ) {
            palyerAvtarView.setImageBitmap( player.getAvatar() );
        }
        // Not null-checked here; SendMessageClickListener sends nothing if the box is missing.
        final EditText inputText = ( EditText ) findViewById( R.id.private_chat_box );

        Button cancelButton = ( Button ) findViewById( R.id.cancel_pivateMsg_button );
        if( cancelButton != null ) {
            cancelButton.setOnClickListener( new CancelDialogClickListener( this ) );
        }
        Button sendMsgButton = ( Button ) findViewById( R.id.send_pivateMsg_button );
        if( sendMsgButton != null ) {
            sendMsgButton.setOnClickListener( new SendMessageClickListener( this, inputText ) );
        }
    }

    public void addListener( SessionListener listener ) {
        // Null and duplicate listeners are ignored, so each listener is told about a message at
        // most once.
        if( listener != null && !listeners.contains( listener ) ) {
            listeners.add( listener );
        }
    }

    protected void notifyMessage( Jid jid, String msg ) {
        for( SessionListener listener : ( Vector<SessionListener> ) listeners ) {
            listener.onMessageReceived( jid, msg );
        }
    }
}
