package com.alnolia.events;

import java.util.Iterator;
import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries the server's answer to a pass: the cards it took, or none when the pass failed. Runs on the UI thread.
 */
public class CardsReceivedEvent implements Runnable {
    private Jid table;
    /**
     * An Iterator, so the cards can be walked only once.
     */
    private Iterator cards;

    public CardsReceivedEvent(Jid table, Iterator cards) {
        this.table = table;
        this.cards = cards;
    }

    /**
     * Leaves cards null, which run treats as a failed pass and reports through onPlayerLeft.
     */
    public CardsReceivedEvent(Jid table) {
        this.table = table;
    }

    @Override
    public void run() {
        if (cards != null)
            MainApp.instance.onCardsReceived(table, cards);
        else
            MainApp.instance.onPlayerLeft(table);
    }
}
