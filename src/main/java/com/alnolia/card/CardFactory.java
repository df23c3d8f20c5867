/*
 * Converts integer ordinals into Rank and Suit constants by comparing them with each constant's
 * ordinal, as Card does when it decodes its code.
 */
package com.alnolia.card;

public class CardFactory
{
	/**
	 * Covers ordinals 0 (Joker) through 13 (King); any other input, including 14, which is
	 * Unknown's ordinal, falls through to null.
	 */
	public static Rank rankFromOrdinal(int ordinal)
	{
		if (Rank.Joker.ordinal() == ordinal)
			return Rank.Joker;
		else if (Rank.Ace.ordinal() == ordinal)
			return Rank.Ace;
		else if (Rank.Two.ordinal() == ordinal)
			return Rank.Two;
		else if (Rank.Three.ordinal() == ordinal)
			return Rank.Three;
		else if (Rank.Four.ordinal() == ordinal)
			return Rank.Four;
		else if (Rank.Five.ordinal() == ordinal)
			return Rank.Five;
		else if (Rank.Six.ordinal() == ordinal)
			return Rank.Six;
		else if (Rank.Seven.ordinal() == ordinal)
			return Rank.Seven;
		else if (Rank.Eight.ordinal() == ordinal)
			return Rank.Eight;
		else if (Rank.Nine.ordinal() == ordinal)
			return Rank.Nine;
		else if (Rank.Ten.ordinal() == ordinal)
			return Rank.Ten;
		else if (Rank.Jack.ordinal() == ordinal)
			return Rank.Jack;
		else if (Rank.Queen.ordinal() == ordinal)
			return Rank.Queen;
		else if (Rank.King.ordinal() == ordinal)
			return Rank.King;

		return null;
	}
	
	/**
	 * Ordinals 1 to 4 give the four named suits; anything else, including 0 and 5, yields EUnknown
	 * rather than null.
	 */
	public static Suit suitFromOrdinal(int ordinal)
	{
		if (Suit.EClubs.ordinal() == ordinal)
			return Suit.EClubs;
		else if (Suit.EDiamond.ordinal() == ordinal)
			return Suit.EDiamond;
		else if (Suit.EHeart.ordinal() == ordinal)
			return Suit.EHeart;
		else if (Suit.ESpade.ordinal() == ordinal)
			return Suit.ESpade;
		
		return Suit.EUnknown;
	}
}
