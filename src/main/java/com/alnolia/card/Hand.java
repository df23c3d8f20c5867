/*
 * Player's hand of cards; removeAt delegates to CardGroup.remove, so group listeners are notified
 * as usual.
 */
package com.alnolia.card;

/**
 * represents a hand in game
 *
 */
public class Hand extends CardGroup
{	
    public boolean removeAt(int index)
    {
        assert index > -1 && index < size();
        remove((Card)cards.get(index));
        return true;
    }
    
    public boolean hasCards()
    {
        return !cards.isEmpty();
    }
}
