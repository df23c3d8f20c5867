package com.alnolia.tasks;

import talk.xmpp.Jid;

/**
 * Interface that gets certain responses from running game tasks.
 */
public interface TaskListener {	
	/**
	 * Method which is called by the game task which uses the listener,
	 * if the task has finished successfully.
	 */
	void onTaskDone();
	
	/**
	 * Method which is called by the game task which uses the listener,
	 * if the task has failed.
	 * @param player - the player to which the task was related
	 */
	void onTaskFailed(Jid player);
}
