package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;

import talk.xmpp.Jid;

/**
 * Passes contact status changes straight to the app as a player position; the controller is not
 * used.
 */
class SitForwarder implements ContactStatusCallback {

	final HeartsViewController controller;

	SitForwarder(HeartsViewController controller) {
		this.controller = controller;
	}

	public void onStatusChanged(Jid jid, int status) {
		MainApp.instance.setPlayerPosition(jid, status);
	}

}
