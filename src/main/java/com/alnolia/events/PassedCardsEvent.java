package com.alnolia.events;

import java.util.Iterator;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.a.PassDirection;
import talk.xmpp.Jid;

/**
 * Carries the cards another player passed to the user to MainApp. Runs on the UI thread.
 */
public class PassedCardsEvent implements Runnable {
    private Jid table;
    private Jid sender;
    private Iterator cards;
    private PassDirection direction;

    /**
     * The iterator is only read later on the UI thread, so its backing collection must not change
     * before this runs.
     */
    public PassedCardsEvent(Jid table, Jid sender, Iterator cards, PassDirection direction) {
        this.table = table;
        this.sender = sender;
        this.cards = cards;
        this.direction = direction;
    }

    @Override
    public void run() {
        MainApp.instance.onCardsPassed(table, sender, cards, direction);
    }
}
