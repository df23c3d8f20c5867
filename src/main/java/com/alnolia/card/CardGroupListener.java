/*
 * Callbacks that CardGroup fires after a card is added or removed.
 */
package com.alnolia.card;

public interface CardGroupListener
{
	void cardAdded(Card card);
	void cardRemoved(Card card);
}
