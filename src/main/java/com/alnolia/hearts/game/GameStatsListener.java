package com.alnolia.hearts.game;

import talk.xmpp.Jid;

/**
 * The table is identified by its Jid; no other data comes with the tap.
 */
public interface GameStatsListener {

    /**
     * Called when the game stats button is tapped.
     */
    public abstract void onGameStats(Jid table);
}
