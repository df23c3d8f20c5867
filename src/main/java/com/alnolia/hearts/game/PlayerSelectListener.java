/*
 * Single callback passing the Contact that was selected.
 */
package com.alnolia.hearts.game;

import com.alnolia.card.Contact;

public interface PlayerSelectListener {

	public abstract void onPlayerSelected(Contact contact);
}
