package com.alnolia.hearts.game;

import talk.xmpp.Jid;

public interface PlayerLeftListener {

    /**
     * Called when a player leaves.
     */
    public abstract void onPlayerLeft(Jid player);
}
