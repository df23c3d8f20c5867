/*
 * On each avatar change, the owning seat reloads its avatar sprite's frame and scale.
 */
package com.alnolia.table;

import talk.xmpp.Jid;

import com.alnolia.card.AvatarListener;

class AvatarChangeListener implements AvatarListener {

	final SeatNode owner;

	AvatarChangeListener(SeatNode owner) {
		this.owner = owner;
	}

	@Override
	public void onAvatarChanged(Jid id) {
		owner.refreshSprite();
	}

}
