package talk.engine;

import talk.xmpp.Jid;

/**
 * Implement a runnable, which reports an active table error or the active table.
 */
public class ActiveTableRunnable implements Runnable {

	private Jid jid = null;
	private String error = null;
	private boolean success = false;

	public ActiveTableRunnable(Jid jid, boolean success) {
		// The Jid-only form gives an empty error, so onActiveTableError would receive "".
		this(jid, "", success);
	}

	/**
	 * The error-only form leaves jid null, so with success true onActiveTable would receive null.
	 */
	public ActiveTableRunnable(String error, boolean success) {
		this(null, error, success);
	}

	public ActiveTableRunnable(Jid jid, String error, boolean success) {
        //can be a table jid or an error text
        //whether error or table; error if false
		this.jid = jid;
		this.error = error;
		this.success = success;
	}

	public void run() {
		// success false reports the error; true reports the table by jid, which may be
		// null.
		if (!success)
			EngineHolder.engine.onActiveTableError(error);
		else
			EngineHolder.engine.onActiveTable(jid);
	}
}
