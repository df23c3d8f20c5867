package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;

import talk.xmpp.Jid;

/**
 * Passes a tap on a free seat straight to the app as a player position; the controller is not
 * used.
 */
class SitForwarder implements SitListener {

	final HeartsViewController controller;

	SitForwarder(HeartsViewController controller) {
		this.controller = controller;
	}

	/**
	 * The jid and seat are passed on unchanged.
	 */
	public void onSit(Jid jid, int seat) {
		MainApp.instance.setPlayerPosition(jid, seat);
	}

}
