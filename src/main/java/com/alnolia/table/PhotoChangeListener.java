/*
 * On each photo change, the owning seat asks its timer bubble to update its badge.
 */
package com.alnolia.table;

import talk.xmpp.Jid;

import com.alnolia.card.PhotoListener;

class PhotoChangeListener implements PhotoListener {
	final SeatNode owner;

	PhotoChangeListener(SeatNode owner) {
		this.owner = owner;
	}

	@Override
	public void onPhotoChanged(Jid id) {
		owner.resetBubble();
	}

}
