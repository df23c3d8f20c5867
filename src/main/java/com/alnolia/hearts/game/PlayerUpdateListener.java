package com.alnolia.hearts.game;

import com.alnolia.card.Contact;

public interface PlayerUpdateListener {

	/**
	 * Called when a contact's details change.
	 */
	public void onPlayerUpdated(Contact contact);
}
