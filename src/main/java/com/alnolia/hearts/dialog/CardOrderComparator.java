package com.alnolia.hearts.dialog;

import java.util.Comparator;

import com.alnolia.card.Card;
import com.alnolia.card.Rank;
import com.alnolia.card.Suit;
import com.alnolia.table.SyncNode;
import com.alnolia.table.WrapperNode;

/**
 * Raw Comparator for SyncNode lists; any other element type throws ClassCastException.
 */
public class CardOrderComparator implements Comparator {

    public int compare(Object lhs, Object rhs) {
        return compareCards((SyncNode) lhs, (SyncNode) rhs);
    }

    /**
     * Orders card nodes by suit, then by rank. An ace sorts after the other ranks of its suit,
     * a spade sorts before a heart, and nodes that are not cards sort last.
     *
     * @param card1 first node
     * @param card2 second node
     * @return -1: card1 comes first 0: equal 1: card2 comes first
     */
    public int compareCards(SyncNode card1, SyncNode card2) {
        WrapperNode aCard = null;
        WrapperNode bCard = null;
        if (card1 instanceof WrapperNode) {
            aCard = (WrapperNode) card1;
        }
        if (card2 instanceof WrapperNode) {
            bCard = (WrapperNode) card2;
        }
        int result = 0;
        // Nodes that are not WrapperNode compare equal to each other and sort after every wrapped
        // card.
        if (aCard == null && bCard == null) {
            result = 0;
        } else if (aCard == null && bCard != null) {
            result = 1;
        } else if (aCard != null && bCard == null) {
            result = -1;
        } else {
            Card a = aCard.getTarget();
            Card b = bCard.getTarget();
            // A wrapper without a target card is rejected instead of being sorted.
            if (a == null || b == null) {
                throw new IllegalArgumentException("cards donot fall in the expected range");
            }
            Suit aSuit = a.getSuit();
            Suit bSuit = b.getSuit();
            if (aSuit == bSuit) {
                Rank aRank = a.getRank();
                Rank bRank = b.getRank();
                if (aRank == bRank) {
                    result = 0; //Equal
                } else if (aRank == Rank.Ace || bRank == Rank.Ace) {
                    result = aRank == Rank.Ace ? 1 : -1;
                } else {
                    result = aRank.ordinal() > bRank.ordinal() ? 1 : -1;
                }
            } else {
                // Only a spade and a heart pair is special-cased, with spade first; every other
                // pair of suits follows enum order.
                if (aSuit == Suit.ESpade || bSuit == Suit.ESpade) {
                    if (aSuit == Suit.EHeart || bSuit == Suit.EHeart) {
                        result = aSuit == Suit.ESpade ? -1 : 1;
                    } else {
                        result = aSuit.ordinal() > bSuit.ordinal() ? 1 : -1;
                    }
                } else {
                    result = aSuit.ordinal() > bSuit.ordinal() ? 1 : -1;
                }
            }
        }
        return result;
    }
}
