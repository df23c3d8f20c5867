package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.PlayerJoinListener;

import talk.xmpp.Jid;

class QuitGameForwarder implements PlayerJoinListener {

	final HeartsViewController controller;

	QuitGameForwarder(HeartsViewController controller) {
		this.controller = controller;
	}

	/**
	 * A player joining makes the app drop that jid from its friends.
	 */
	public void onPlayerJoined(Jid jid) {
		MainApp.instance.removeFriend(jid);
	}

}
