package com.alnolia.hearts.game;

import talk.xmpp.Jid;

/**
 * Both the table and the leaving player are given by Jid.
 */
public interface LeaveResponseListener {

    /**
     * Called when a player's request to leave the table is accepted or declined.
     */
    public abstract void onLeaveResponse(Jid table, Jid player, boolean accept);
}
