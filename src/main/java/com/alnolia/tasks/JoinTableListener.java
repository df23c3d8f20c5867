package com.alnolia.tasks;

import talk.xmpp.Jid;

/**
 * Public interface which clients interested in receiving the responses
 * from JoinTableTask should register their instance of listener
 * against this API instance. 
 * 
 */
public interface JoinTableListener {
	/**
	 * This API is invoked when a player has successfully joined the table
	 * with response to an outstanding IQ request. The Jid of the
	 * table is returned in tableId.
	 * 
	 * @param tableId -- {@link Jid} -- id of the table joined by the player
	 */
	public void onJoinSuccess(Jid tableId);
	
	/**
	 * Invoked when player could not join the table
	 * 
	 * @param error -- {@link String} -- error message indicating the cause of failure
	 */
	public void onJoinError(String error);
}
