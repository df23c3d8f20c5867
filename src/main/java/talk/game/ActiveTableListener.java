package talk.game;

import talk.xmpp.Jid;

/**
 * Receives the results of ActiveTableTask.
 */
public interface ActiveTableListener {

	public abstract void onTaskFailed(Jid jid);

	/**
	 * Receives the error text, which is empty on timeout.
	 */
	public abstract void onTableError2(String message);
}
