package com.alnolia.card;

/**
 * Callbacks for a card being cleared and for a card being played at a seat.
 */
public interface CardPlayListener
{
	void cardCleared(Card card);
	void onCardPlayedAt(Card c, int seatValue);
}
