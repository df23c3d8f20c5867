package com.alnolia.hearts.a;

import com.alnolia.card.Card;

/**
 * A PlayedCard is a card that's been played by a player. It stores the card
 * and where in the current trick the card was played.
 */
public class PlayedCard
{
    private Card card;
    private int position;
    
    /**
     * Position is where in the current trick the card was played.
     */
    public PlayedCard (Card card, int position) {
        setCard(card);
        setPosition(position);
    }
    
    public void setCard(Card card) {
        this.card = card;
    }
    public Card getCard() {
        return card;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public int getPosition() {
        return position;
    }
}
