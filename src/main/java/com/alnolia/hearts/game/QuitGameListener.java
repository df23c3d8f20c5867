package com.alnolia.hearts.game;

import talk.xmpp.Jid;

/**
 * The table Jid tells which table the local player is quitting.
 */
public interface QuitGameListener {

    /**
     * Called when the local player quits the table.
     */
    public abstract void onQuitGame(Jid table);
}
