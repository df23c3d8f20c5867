package com.alnolia.tasks;

import java.util.Iterator;

import com.alnolia.hearts.a.PassDirection;

import talk.xmpp.Jid;

/**
 * Interface which serves to pass on information received about
 * the cards a player has received in the pass phase.
 */
public interface PassedCardsListener {
	/**
	 * Method which is called when a player has passed cards
	 * to a player.
	 * @param source is the sender of the IQ component.
	 * @param sender is the player who sent the cards.
	 * @param cards is the sequence of passed cards, packed into an Iterator.
	 * @param direction is the passing direction.
	 */
	public void onCardsPassed(Jid source, Jid sender, Iterator cards, PassDirection direction);
}
