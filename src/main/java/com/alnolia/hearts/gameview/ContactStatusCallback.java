package com.alnolia.hearts.gameview;

import talk.xmpp.Jid;

public interface ContactStatusCallback {
	/**
	 * The second argument is an int, even though its name reads like a flag.
	 */
	void onStatusChanged(Jid jid,int isConnected);
}
