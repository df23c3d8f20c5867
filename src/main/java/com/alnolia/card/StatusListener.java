package com.alnolia.card;

import talk.xmpp.Jid;

/**
 * Player passes its bid, with -1 when no bid was made.
 */
public interface StatusListener 
{
	void onStatusChanged(Jid jid, boolean ready, int bid);
}
