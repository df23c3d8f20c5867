package com.alnolia.hearts.game;

import talk.xmpp.Jid;

public interface InviteListener {

    /**
     * Called when an invite between two jids is accepted or declined.
     */
    public abstract void onInviteAnswered(Jid from, Jid to, boolean accept);
}
