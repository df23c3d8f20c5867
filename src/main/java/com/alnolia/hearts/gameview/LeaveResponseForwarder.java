/*
 * Forwards a leave response, with its sender, receiver and accepted flag, to the app's
 * sendLeaveResponse; the controller is kept but never read.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.LeaveResponseListener;

import talk.xmpp.Jid;

class LeaveResponseForwarder implements LeaveResponseListener {

	final HeartsViewController controller;

	LeaveResponseForwarder(HeartsViewController controller) {
		this.controller = controller;
	}

	public void onLeaveResponse(Jid from, Jid to, boolean accepted) {
		MainApp.instance.sendLeaveResponse(from, to, accepted);
	}

}
