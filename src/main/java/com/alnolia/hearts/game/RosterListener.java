/*
 * Two callbacks: one gives a jid with its updated Contact, the other gives a jid that was removed.
 */
package com.alnolia.hearts.game;

import talk.xmpp.Jid;

import com.alnolia.card.Contact;

public interface RosterListener {

	public void onContactUpdated(Jid jid, Contact contact);
	public void onContactRemoved(Jid jid);
}
