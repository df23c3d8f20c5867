package com.alnolia.hearts.game;

import com.alnolia.card.Contact;

/**
 * The contact is passed exactly as the avatar tap supplied it.
 */
public interface ShowGiftsListener {

	/**
	 * Called when a player's avatar is tapped, to show the gifts for that player.
	 */
	public void onShowGifts(Contact contact);
}
