/*
 * On a turn status change, starts the seat's timer if active, redraws its bubble frame and
 * notifies the card fan.
 */
package com.alnolia.table;

import talk.xmpp.Jid;

import com.alnolia.card.StatusListener;

class TurnListener implements StatusListener {
	final SeatNode owner;
	
	TurnListener(SeatNode owner) {
		this.owner = owner;
	}

	@Override
	public void onStatusChanged(Jid jid, boolean status, int bid) {
		owner.updateBubble(status);
		CardFan fan = owner.getFan();
		if (fan != null) {
			fan.onSelectionChanged(status);
		}
	}

}
