package com.alnolia.hearts.rules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.alnolia.card.Card;
import com.alnolia.card.Rank;
import com.alnolia.card.Suit;

/**
 * The Hearts rules for the cards of a hand that may be played next: the holder of the 2 of clubs
 * leads it; a player follows the lead suit when able; no heart is led before hearts are broken
 * unless the hand holds only hearts; and on the first trick (a full hand of 13) no heart and not
 * the queen of spades, unless the hand holds nothing else.
 */
public class CardIterators
{
    /**
     * A hand of this size counts as the first trick even when firstTrick is false.
     */
    private static final int FULL_HAND = 13;

    /**
     * Orders by suit, then by rank with the ace high.
     */
    private static final Comparator ORDER = new Comparator()
    {
        public int compare(Object a, Object b)
        {
            Card x = (Card) a;
            Card y = (Card) b;
            if (x.getSuit() != y.getSuit())
            {
                // Suits order by their enum declaration order.
                return x.getSuit().ordinal() - y.getSuit().ordinal();
            }
            return rankValue(x) - rankValue(y);
        }
    };

    private static int rankValue(Card card)
    {
        // The ace is moved above the king. With the king at ordinal k, the ace gets k + 1.
        return card.getRank() == Rank.Ace ? Rank.King.ordinal() + 1 : card.getRank().ordinal();
    }

    private static boolean isPoints(Card card)
    {
        return card.getSuit() == Suit.EHeart
                || (card.getSuit() == Suit.ESpade && card.getRank() == Rank.Queen);
    }

    /**
     * A snapshot of the cards in the order given.
     */
    public static Iterator plain(Iterator cards)
    {
        // Consumes the source iterator. Later changes to the source do not affect the copy.
        List list = new ArrayList();
        while (cards.hasNext())
        {
            list.add(cards.next());
        }
        return list.iterator();
    }

    /**
     * The cards that may be played, in suit and rank order.
     *
     * @param lead the suit led in this trick, or EUnknown (or null) when the player leads
     * @param heartsBroken whether a heart has been played in an earlier trick
     * @param firstTrick whether this is the first trick of the round; a full hand also means so
     */
    public static Iterator sorted(Iterator cards, Suit lead, boolean heartsBroken, boolean firstTrick)
    {
        List hand = new ArrayList();
        while (cards.hasNext())
        {
            hand.add(cards.next());
        }
        Collections.sort(hand, ORDER);
        List playable = new ArrayList();
        // Whoever holds this card must play it alone, whatever lead or flags are given.
        Card twoOfClubs = new Card(2);
        if (hand.contains(twoOfClubs))
        {
            // Returns the hand's own instance, found by equals, not the probe card.
            playable.add(hand.get(hand.indexOf(twoOfClubs)));
            return playable.iterator();
        }
        boolean leading = lead == null || lead == Suit.EUnknown;
        // Used only when following suit. A player who leads on the first trick may lead the queen
        // of spades.
        boolean first = firstTrick || hand.size() == FULL_HAND;
        for (Iterator it = hand.iterator(); it.hasNext();)
        {
            Card card = (Card) it.next();
            if (!leading && card.getSuit() == lead)
            {
                playable.add(card);
            }
        }
        // A player who can follow suit may play only cards of that suit.
        if (!playable.isEmpty())
        {
            return playable.iterator();
        }
        for (Iterator it = hand.iterator(); it.hasNext();)
        {
            Card card = (Card) it.next();
            // When leading, only unbroken hearts are refused. When discarding on the first trick,
            // hearts and the queen of spades are refused.
            boolean refused = leading ? (card.getSuit() == Suit.EHeart && !heartsBroken) : (first && isPoints(card));
            if (!refused)
            {
                playable.add(card);
            }
        }
        // A hand that holds only refused cards may play any of them.
        return (playable.isEmpty() ? hand : playable).iterator();
    }

    /**
     * Whether the card may be played from the hand under the same rules as sorted().
     */
    public static boolean canPlay(Iterator hand, Suit lead, Card card, boolean heartsBroken, boolean firstTrick)
    {
        // Consumes the hand iterator, so each call needs a fresh one.
        for (Iterator it = sorted(hand, lead, heartsBroken, firstTrick); it.hasNext();)
        {
            if (card.equals(it.next()))
            {
                return true;
            }
        }
        return false;
    }
}
