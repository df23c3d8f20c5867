package com.alnolia.tasks;

import talk.xmpp.Jid;

/**
 * Interface that gets certain responses from running game tasks.
 */
public interface TaskListener {	
	/**
	 * Method which is called by the game task which uses the listener,
	 * if the task has failed.
	 */
	void onActiveTableFailed();
	
	/**
	 * Method which is called by the game task which uses the listener,
	 * if the task has finished successfully.
	 * @param table - the table the user still plays at, or null when there is none
	 */
	void onActiveTable(Jid table);
}
