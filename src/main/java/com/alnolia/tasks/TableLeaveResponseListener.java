/*
 * Told whether a leave response was acknowledged, with the responder's Jid and the player named.
 */
package com.alnolia.tasks;

import talk.xmpp.Jid;

public interface TableLeaveResponseListener {

	public abstract void onResponseDenied(Jid from, Jid target);

	public abstract void onResponseAccepted(Jid from, Jid target);
}
