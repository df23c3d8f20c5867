/*
 * Opens a private-message dialog for a contact whenever the roster reports an update; removals are
 * ignored.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.game.RosterListener;
import com.alnolia.card.Contact;

import talk.xmpp.Jid;

class ChatRequestListener implements RosterListener {
    final OpenPlayerInfoListener listener;

    ChatRequestListener(OpenPlayerInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onContactUpdated(Jid jid, Contact contact) {
        SendPrivateMessageDialog chatWindow = new SendPrivateMessageDialog(contact, listener.controller);
        // Taps outside the dialog do not cancel it.
        chatWindow.setCanceledOnTouchOutside(false);
        // Sending goes through ChatSendListener, which hands the text on to MainApp.
        chatWindow.addListener(new ChatSendListener(this));
        chatWindow.show();
    }

    @Override
    public void onContactRemoved(Jid jid) {
    }
}
