package com.alnolia.events;

import com.alnolia.card.Card;
import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries a card that a player played at a table to MainApp. Runs on the UI thread.
 */
public class CardPlayedEvent implements Runnable {
    private Jid table;
    private Jid player;
    private Card card;

    public CardPlayedEvent(Jid table, Jid player, Card card) {
        this.table = table;
        this.player = player;
        this.card = card;
    }

    @Override
    public void run() {
        // All three values are passed to MainApp as given, with no null check.
        MainApp.instance.onCardPlayed(table, player, card);
    }
}
