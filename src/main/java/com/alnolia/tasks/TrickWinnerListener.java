package com.alnolia.tasks;

import com.alnolia.hearts.a.TrickResult;

/**
 * Listener that gets notified about incoming IQs
 * telling who has won a trick.
 */
public interface TrickWinnerListener {
	/**
	 * trickResult holds the source, the winning player, points and the point cards, in the order
	 * they were received.
	 */
	public void onTrickWon(TrickResult trickResult);
}
