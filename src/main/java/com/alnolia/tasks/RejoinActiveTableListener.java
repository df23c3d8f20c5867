package com.alnolia.tasks;

import talk.xmpp.Jid;

/**
 * Interface implemented by those that receive the answer from the
 * server to the player's choice about rejoining an active table.
 */
public interface RejoinActiveTableListener {
	/**
	 * Method called when the request has succeeded.
	 * @param gameId is the target of the request.
	 */
	public void onRejoined(Jid gameId, boolean rejoin);
	
	/**
	 * Method called when the request has failed.
	 * @param gameId is the target of the request.
	 */
	public void onRejoinFailed(Jid gameId, boolean rejoin);
}
