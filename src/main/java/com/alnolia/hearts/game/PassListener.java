package com.alnolia.hearts.game;

import java.util.Iterator;

import talk.xmpp.Jid;

/**
 * The cards come as a raw iterator, and the table Jid names where they go.
 */
public abstract interface PassListener {

    /**
     * Called with the cards the local player passes.
     */
    public abstract void onPass(Jid table, Iterator cards);
}
