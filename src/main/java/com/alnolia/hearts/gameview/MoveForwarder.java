/*
 * Relays a played card and the player's id to the app's makeMove; the controller field is stored
 * but unused.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.card.Card;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.CardPlayedListener;

import talk.xmpp.Jid;

class MoveForwarder implements CardPlayedListener {

	final HeartsViewController controller;

	MoveForwarder(HeartsViewController controller) {
		this.controller = controller;
	}

	public void onCardPlayed(Jid jid, Card card) {
		// send information to opponent
		MainApp.instance.makeMove(jid, card);
	}

}
