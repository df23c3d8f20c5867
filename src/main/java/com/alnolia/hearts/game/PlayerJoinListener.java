package com.alnolia.hearts.game;

import talk.xmpp.Jid;

public interface PlayerJoinListener {

    /**
     * Called when a player joins.
     */
    public abstract void onPlayerJoined(Jid player);
}
