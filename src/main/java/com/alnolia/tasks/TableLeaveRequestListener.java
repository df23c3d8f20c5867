/*
 * Told whether a leave request got a result reply, with the responder's or target's Jid.
 */
package com.alnolia.tasks;

import talk.xmpp.Jid;

public interface TableLeaveRequestListener {

	public abstract void onRequestFailed(Jid jid);

	public abstract void onRequestSucceeded(Jid jid);
}
