package com.alnolia.tasks;

import talk.xmpp.Jid;

/**
 * The listener that receives the result for choosing index.
 */
public interface PlayerPositionSetListener {	
	/**
	 * Method called when an index has been chosen.
	 */
	void onIndexChosen(Jid player, int index);
		
	/**
	 * Method called when an error has occurred.
	 * @param player is the player for whom index choosing failed.
	 * @param error is the message from the error description (in XML tags <error/>).
	 */
	void onIndexError(Jid player, String error);
}
