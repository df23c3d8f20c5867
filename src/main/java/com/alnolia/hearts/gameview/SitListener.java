package com.alnolia.hearts.gameview;

import talk.xmpp.Jid;

/**
 * table is the table's jid and seat is the chosen seat number.
 */
public interface SitListener {
	void onSit(Jid table,int seat);
}
