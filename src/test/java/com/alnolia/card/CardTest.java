package com.alnolia.card;

import static org.junit.Assert.*;

import org.junit.Test;

public class CardTest
{
	@Test
	public void valuesOneToFiftyTwoGiveSuitAndRank()
	{
		// Values run 13 to a suit, Ace first, in the order Clubs, Diamond, Heart, Spade. For
		// example 38 - 26 = 12, which is the Queen of Hearts.
		assertCard(1, Suit.EClubs, Rank.Ace);
		assertCard(2, Suit.EClubs, Rank.Two);
		assertCard(13, Suit.EClubs, Rank.King);
		assertCard(14, Suit.EDiamond, Rank.Ace);
		assertCard(26, Suit.EDiamond, Rank.King);
		assertCard(38, Suit.EHeart, Rank.Queen);
		assertCard(51, Suit.ESpade, Rank.Queen);
		assertCard(52, Suit.ESpade, Rank.King);
	}

	private static void assertCard(int value, Suit suit, Rank rank)
	{
		Card card = new Card(value);
		assertEquals(suit, card.getSuit());
		assertEquals(rank, card.getRank());
	}

	@Test
	public void groupRefusesADuplicateAndRemovesByValue()
	{
		CardGroup group = new CardGroup();
		StringBuilder heard = new StringBuilder();
		group.addListener(new CardGroupListener() {
			public void cardAdded(Card card) { heard.append("+" + card.getValue()); }
			public void cardRemoved(Card card) { heard.append("-" + card.getValue()); }
		});
		assertTrue(group.add(new Card(2)));
		assertTrue(group.add(new Card(38)));
		// A card made from the string "38" equals the one made from 38, so add refuses it and the
		// size stays 2.
		assertFalse(group.add(new Card("38")));
		assertEquals(2, group.size());

		group.remove(new Card(2));
		assertEquals(1, group.size());
		assertEquals(38, group.getCard(0).getValue());
		// Removing a card that isn't held changes nothing and notifies no listener. clear reports
		// each remaining card as removed.
		group.remove(new Card(5));
		assertEquals(1, group.size());
		group.clear();
		assertEquals("+2+38-2-38", heard.toString());
	}
}
