package com.alnolia.card;

/**
 * Callbacks for a card joining and for a card being played at a seat.
 */
public interface CardPlayListener
{
	void cardAdded(Card card);
	void onCardPlayedAt(Card c, int seatValue);
}
