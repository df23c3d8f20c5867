/*
 * Told whether a leavetable request succeeded, with the replying or target table's Jid.
 */
package com.alnolia.tasks;

import talk.xmpp.Jid;

public interface TableLeaveListener {

	public abstract void onLeaveFailed(Jid jid);

	public abstract void onLeaveSucceeded(Jid jid);
}
