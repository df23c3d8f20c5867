package com.alnolia.tasks;

import talk.xmpp.Jid;

/**
 * Implemented by listeners that want to hear of invitations to a table and their withdrawal.
 */
public interface GameInvitationListener {

	/**
	 * withdrawn true means an earlier invitation to this table is taken back.
	 */
	public void onInvitation (String tableName, Jid table, Jid sender, int numPlayers, boolean withdrawn);
}
