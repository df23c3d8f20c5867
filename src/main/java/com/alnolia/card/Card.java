/*
 * Playing card decoded from an integer code: the constructor takes the suit from the code divided
 * by 13 and the rank from its remainder, so each block of thirteen codes ends with a King. copy
 * rebuilds a card from its code, and equality compares suit and rank only, ignoring the selected
 * flag.
 */
package com.alnolia.card;

import com.alnolia.hearts.a.NumberParser;

public class Card
{
    private int   value;
    private Suit    suit;
    private Rank    rank;
    private boolean selected;

    public Card(String value)
    {
        this(NumberParser.parseInt(value));
    }
    
    public static Card copy(Card card)
    {
        if (card == null)
            throw new IllegalArgumentException("card to be copied cannot be null");
        
        return new Card(card.getValue());
    }
    
    public Card(int value)
    {
        this.value = value;
        
        // For example, code 27 gives suit ordinal 27/13+1 = 3 (EHeart) and remainder 1 (Ace), so
        // it is the Ace of hearts.
        int suitValue = (value /13) + 1; //clubs, diamond, heart, spade
        int rankValue = value % 13;
              
        suit = CardFactory.suitFromOrdinal(suitValue);        
        rank = CardFactory.rankFromOrdinal(rankValue);
        
        // a remainder of 0 is the king of the previous suit
        if (rank == Rank.Joker)        
        {
            // For example, 26 gives suit ordinal 3 and remainder 0, so it becomes the King of
            // Suit.values()[2], EDiamond. For 52, suitFromOrdinal returns EUnknown for ordinal 5,
            // and this line corrects it to ESpade.
            rank = Rank.King;
            suit = Suit.values()[suitValue - 1];
        }
    }

    public int getValue() {
    	return value;
    }
    
    public Rank getRank()
    {
        return rank;
    }

    public Suit getSuit()
    {
        return suit;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean equals(Object card)
    {
        boolean status = false;
        if (card instanceof Card)
        {
            Card ecard = (Card)card;
            status = (getSuit() == ecard.getSuit() && getRank() == ecard.getRank());
        }

        return status;
    }
    
    public String toString()
    {
    	return Integer.toString(value);
    }
}
