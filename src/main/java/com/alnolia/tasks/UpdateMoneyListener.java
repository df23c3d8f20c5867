package com.alnolia.tasks;

import com.alnolia.hearts.a.MoneyUpdate;

/**
 * Listener who gets notified if the money has been updated by the
 * server.
 */
public interface UpdateMoneyListener {
	/**
	 * Method called by UpdateMoneyHandler when the server has updated
	 * player's money.
	 */
	public void onMoneyUpdated(MoneyUpdate session);
}
