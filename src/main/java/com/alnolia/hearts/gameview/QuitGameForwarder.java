/*
 * Turns a quit-game event into the app's leaveTable call for the given player id; the controller
 * is kept but unused.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.QuitGameListener;

import talk.xmpp.Jid;

class QuitGameForwarder implements QuitGameListener {

	final HeartsViewController controller;

	QuitGameForwarder(HeartsViewController controller) {
		this.controller = controller;
	}

	public void onQuitGame(Jid jid) {
		MainApp.instance.leaveTable(jid);
	}

}
