/*
 * Relays a player's id and that player's passed cards, as an iterator, to the app's passCards; the
 * controller is unused.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.PassListener;

import java.util.Iterator;

import talk.xmpp.Jid;

class PassForwarder implements PassListener {

	final HeartsViewController controller;

	PassForwarder(HeartsViewController controller) {
		this.controller = controller;
	}

	public void onPass(Jid who, Iterator cardList) {
		// send updated data
		MainApp.instance.passCards(who, cardList);
	}

}
