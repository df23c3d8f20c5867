package com.alnolia.tasks;

import com.alnolia.card.Card;

import talk.xmpp.Jid;

/**
 * Listener which receives the information what card 
 * one of the players has played.
 */
public interface CardPlayedListener {
	/**
	 * Method which is called when a player has played a
	 * card and the CardPlayedHandler has parsed the IQ component.
	 * @param player is the sender of the IQ component.
	 * @param playedBy is the player who played this card, 
	 * @param card is the card played by the last player.
	 */
	public void onCardPlayed(Jid player, Jid playedBy, Card card);
}
