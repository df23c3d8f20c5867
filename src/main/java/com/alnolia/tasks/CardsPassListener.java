package com.alnolia.tasks;

import java.util.Iterator;

import talk.xmpp.Jid;

/**
 * This interface defines the methods that must be implemented by a class that
 * wants to listen for cards pass operations.
 */
public interface CardsPassListener {

    /**
     * cards yields Card objects, and the same iterator is handed to every listener in turn.
     */
    public void onCardsReceived(Jid sender, Iterator cards);

    /**
     * sender is the target of the pass request, not the sender of the reply.
     */
    public void onPassFailed(Jid sender);

}
