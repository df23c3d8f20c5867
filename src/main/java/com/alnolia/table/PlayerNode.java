/*
 * Sprite node that holds the contact it shows, set once at construction.
 */
package com.alnolia.table;

import com.alnolia.card.Contact;

public class PlayerNode extends SyncNode {

	private Contact player;

	public PlayerNode(Contact player, String label) {
		super(label);
		this.player = player;
	}

	/**
	 * @return the player
	 */
	public Contact getPlayer() {
		return player;
	}

}
