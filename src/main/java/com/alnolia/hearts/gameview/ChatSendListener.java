/*
 * Forwards each message the private-chat dialog passes in to MainApp.sendChat for the given Jid; a
 * session start needs no work here.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.SessionListener;

import talk.xmpp.Jid;

class ChatSendListener implements SessionListener {
    final ChatRequestListener listener;

    ChatSendListener(ChatRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessageReceived(Jid targetJid, String message) {
        MainApp.instance.sendChat(targetJid, message);
    }

    @Override
    public void onSessionStart() {}
}
