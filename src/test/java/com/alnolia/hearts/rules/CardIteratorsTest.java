package com.alnolia.hearts.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import com.alnolia.card.Card;
import com.alnolia.card.Suit;

/**
 * Card values: clubs 1..13, diamonds 14..26, hearts 27..39, spades 40..52 (ace first, king last).
 */
public class CardIteratorsTest
{
    /**
     * The list keeps the iterator's order, so the expected lists depend on that order too.
     */
    private static List<Integer> playable(Suit lead, boolean broken, boolean first, int... hand)
    {
        List<Integer> result = new ArrayList<Integer>();
        for (Iterator it = CardIterators.sorted(cards(hand), lead, broken, first); it.hasNext();)
        {
            result.add(((Card) it.next()).getValue());
        }
        return result;
    }

    private static Iterator cards(int... values)
    {
        List<Card> list = new ArrayList<Card>();
        for (int v : values)
        {
            list.add(new Card(v));
        }
        return list.iterator();
    }

    @Test
    public void twoOfClubsLeadsTheFirstTrick()
    {
        // Value 2 is the two of clubs, so it is the only card that may lead the first trick.
        assertEquals(List.of(2), playable(Suit.EUnknown, false, true, 40, 27, 2, 5, 14));
        assertFalse(CardIterators.canPlay(cards(40, 27, 2, 5), Suit.EUnknown, new Card(5), false, true));
    }

    @Test
    public void followsTheLeadSuitWhenAble()
    {
        assertEquals(List.of(3, 5), playable(Suit.EClubs, true, false, 40, 5, 27, 3));
        // void in clubs after the first trick: anything, hearts and the queen of spades too
        assertEquals(List.of(14, 27, 51), playable(Suit.EClubs, false, false, 51, 27, 14));
    }

    @Test
    public void noHeartLeadsBeforeHeartsAreBroken()
    {
        assertEquals(List.of(14, 40), playable(Suit.EUnknown, false, false, 27, 40, 14, 30));
        assertEquals(List.of(14, 30, 27, 40), playable(Suit.EUnknown, true, false, 27, 40, 14, 30));
        // With nothing but hearts in hand, hearts may lead before they are broken.
        assertEquals(List.of(30, 27), playable(Suit.EUnknown, false, false, 30, 27));
    }

    @Test
    public void noPointsOnTheFirstTrick()
    {
        // 51 is the queen of spades and 27 the ace of hearts. On the first trick both are held
        // back while a diamond can be played.
        assertEquals(List.of(14), playable(Suit.EClubs, false, true, 51, 27, 14));
        // A hand of nothing but point cards may still play one on the first trick.
        assertTrue(CardIterators.canPlay(cards(51, 27), Suit.EClubs, new Card(51), false, true));
        // a full hand of 13 is the first trick even when the flag is not set
        int[] full = { 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 27, 51 };
        assertFalse(playable(Suit.EClubs, false, false, full).contains(27));
    }
}
