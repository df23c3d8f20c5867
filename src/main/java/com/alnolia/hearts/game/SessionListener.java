/*
 * Two callbacks: one when a session starts, one with the sender's jid and the message text.
 */
package com.alnolia.hearts.game;

import talk.xmpp.Jid;

public abstract interface SessionListener {

    public abstract void onSessionStart();

    public abstract void onMessageReceived(Jid from, String message);
}
