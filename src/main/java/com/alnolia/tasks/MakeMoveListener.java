package com.alnolia.tasks;

import com.alnolia.card.Card;

import talk.xmpp.Jid;

/**
 * Listener for notifying about the result of a move.
 */
public interface MakeMoveListener {
	/**
	 * Method called when a move is made, giving the result of that move.
	 */
	public void onMoveResult(Jid player, Card response);
	
	/**
	 * Method called when a move failed.
	 */
	public void onMoveFailed(Jid player);
}
