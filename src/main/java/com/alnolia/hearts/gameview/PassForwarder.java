package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.HandUpdateListener;

import java.util.Iterator;

import talk.xmpp.Jid;

class PassForwarder implements HandUpdateListener {

	final HeartsViewController controller;

	PassForwarder(HeartsViewController controller) {
		this.controller = controller;
	}

	/**
	 * Passes every hand update, with its card iterator, on to the app unchanged; the iterator is
	 * not read here.
	 */
	public void onHandUpdated(Jid who, Iterator cardList) {
		// send updated data
		MainApp.instance.sendTableUpdates(who, cardList);
	}

}
