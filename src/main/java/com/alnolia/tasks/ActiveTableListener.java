package com.alnolia.tasks;

import talk.xmpp.Jid;

/**
 * Implemented by listeners that want to hear when a room's active table changes.
 */
public interface ActiveTableListener {

	public void onActiveTableChanged (String room, Jid from, Jid to, int type, boolean result);
}
