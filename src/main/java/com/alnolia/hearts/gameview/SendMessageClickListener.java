/*
 * Hands a non-blank typed message and the contact's id to the dialog's listeners, then closes the
 * dialog.
 */
package com.alnolia.hearts.gameview;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

class SendMessageClickListener implements OnClickListener {

    final SendPrivateMessageDialog dialog;

    SendMessageClickListener( SendPrivateMessageDialog dialog, final EditText input ) {
        this.dialog = dialog;

        this.input = input;
    }

    private final EditText input;

    public void onClick( View v ) {

        if( input != null ) {
            // Because the text is trimmed first, a message of only spaces such as "  " counts as
            // empty and shows the toast instead of being sent.
            String message = input.getText().toString().trim();
            if( message.length() > 0 ) {
                dialog.notifyMessage( dialog.player.getJid(), message );
                dialog.dismiss();
            } else {
                Toast.makeText( dialog.getContext(), "Please input some message to send!", Toast.LENGTH_SHORT ).show();
            }
        }
    }

}
