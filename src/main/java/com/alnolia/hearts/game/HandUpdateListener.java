package com.alnolia.hearts.game;

import java.util.Iterator;

import talk.xmpp.Jid;

public abstract interface HandUpdateListener {

    /**
     * Called with a player's current cards.
     */
    public abstract void onHandUpdated(Jid player, Iterator cards);
}
