/*
 * Holds one card slot per seat for the current trick. Seats are 1-based: seat n uses slot n-1. The
 * first card placed into an empty area becomes the lead card. Listeners hear of each placement and
 * of every card displaced from a slot or cleared.
 */
package com.alnolia.hearts.game;

import java.util.Enumeration;
import java.util.Vector;

import com.alnolia.card.Card;
import com.alnolia.card.CardPlayListener;

public class PlayArea {

    private int slotCount;
    /**
     * getSlots hands out this array itself, so callers see and can change the live slots.
     */
    private Card[] slots;
    private Card leadCard;

    private Vector listeners;

    public PlayArea(int slotCount) {
        assert slotCount > 0;

        this.slotCount = slotCount;

        slots = new Card[slotCount];
        listeners = new Vector();
    }

    public int getCardCount() {
        int count = 0;

        for (Card card : slots) {
            if (card != null) {
                ++count;
            }
        }

        return count;
    }

    public boolean hasCards() {
        return getCardCount() != 0;
    }

    public Card[] getSlots() {
        return slots;
    }

    public void placeCard(Card card, int seat) {
        assert card != null;

        if (card != null) {
	        	// Checked before the new card is stored, so only a card placed into a fully empty
	        	// area becomes lead. For example, after clearSlots, a card at seat 3 is the lead.
	        	if (!hasCards()) {
	        		leadCard = card;
	        	}

            int index = seat - 1;
            // A seat above slotCount is not stored, yet listeners are still told it was placed.
            // With 4 slots, seat 5 gives index 4 and is skipped. A seat of 0 or below gives a
            // negative index, which throws ArrayIndexOutOfBoundsException.
            if (index < slotCount) {
                Card cur = slots[index];
                // Replacing an occupied slot reports the old card as cleared before the new one is
                // reported placed.
                if (cur != null) {
                    notifyCardCleared(cur);
                }
                slots[index] = card;
            }

            notifyCardPlaced(card, seat);
        }
    }

    /**
     * Each occupied slot reports cardCleared before it is emptied. leadCard is not reset here, but
     * the next placeCard sees no cards and sets a new lead.
     */
    public void clearSlots() {
        for (int i = 0; i < slots.length; i++) {
            Card card = slots[i];
            if (card != null) {
                notifyCardCleared(card);
            }
            slots[i] = null;
        }
    }

    public void addSlotListener(CardPlayListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
 
    protected void notifyCardPlaced(Card card, int seat) {
        Enumeration e = listeners.elements();

        while (e.hasMoreElements()) {
            CardPlayListener l = (CardPlayListener) e.nextElement();
            l.onCardPlayedAt(card, seat);
        }
    }

    protected void notifyCardCleared(Card card) {
        Enumeration e = listeners.elements();

        while (e.hasMoreElements()) {
            CardPlayListener l = (CardPlayListener) e.nextElement();

            l.cardCleared(card);
        }
    }
}
