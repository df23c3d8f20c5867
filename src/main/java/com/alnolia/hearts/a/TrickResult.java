package com.alnolia.hearts.a;

import java.util.Iterator;
import java.util.Vector;

import com.alnolia.card.Card;
import talk.xmpp.Jid;

/**
 * The end of a trick: the table it was played at, the player who took it, the points it carried
 * and the point cards in it.
 */
public class TrickResult
{
    private Jid tableId;
    private Jid winner;
    private int points;
    /**
     * The cards list starts empty and is never null, so getTrickCards always returns an iterator.
     */
    private Vector cards = new Vector();

    public TrickResult(Jid tableId, Jid winner) {
        this.tableId = tableId;
        this.winner = winner;
    }

    public Jid getTableId() {
        return tableId;
    }

    public Jid getWinnerJid() {
        return winner;
    }

    /**
     * The points are set separately and are not derived from the cards.
     */
    public void setPoints(int points) {
        this.points = points;
    }

    public int getTrickPoints() {
        return points;
    }

    public void addCard(Card card) {
        cards.add(card);
    }

    /**
     * This is a live iterator over the Vector; adding a card while iterating throws
     * ConcurrentModificationException.
     */
    public Iterator getTrickCards() {
        return cards.iterator();
    }
}
