package com.alnolia.events;

import com.alnolia.card.Card;
import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries the server's accept of the user's card, or its refusal, to MainApp. Runs on the UI thread.
 */
public class MoveResultEvent implements Runnable {
    private Jid table;
    private Card card;
    private boolean accepted;

    public MoveResultEvent(Jid table, Card card, boolean accepted) {
        this.table = table;
        this.card = card;
        this.accepted = accepted;
    }

    @Override
    public void run() {
        // On a refusal the card is dropped; onMoveFailed only gets the table.
        if (accepted)
            MainApp.instance.onMoveAccepted(table, card);
        else
            MainApp.instance.onMoveFailed(table);
    }
}
