/*
 * On a name change, refreshes the name in the seat's info panel, skipping this if no panel is set
 * yet.
 */
package com.alnolia.table;

import talk.xmpp.Jid;

import com.alnolia.card.NameListener;

class NameChangeListener implements NameListener {
	final SeatNode owner;

	NameChangeListener(SeatNode owner) {
		this.owner = owner;
	}

	@Override
	public void onNameChanged(Jid id, String name) {
		if (owner.infoPanel != null) {
			owner.infoPanel.updateName();
		}
	}

}
