package talk.engine;

import talk.xmpp.Jid;

/**
 * Implement a runnable, which reports an active table error or the active table.
 */
public class ActiveTableRunnable implements Runnable {

	private Jid jid = null;
	private String name = null;
	private boolean remove = false;

	public ActiveTableRunnable(Jid jid, boolean remove) {
		// The Jid-only form gives an empty name, so onActiveTableError would receive "".
		this(jid, "", remove);
	}

	public ActiveTableRunnable(String name, boolean remove) {
		this(null, name, remove);
	}

	public ActiveTableRunnable(Jid jid, String name, boolean remove) {
        //can be a table jid or an error text
        //whether error or table; error if false
		this.jid = jid;
		this.name = name;
		this.remove = remove;
	}

	public void run() {
		// remove false reports the error by name; true reports the table by jid, which may be
		// null.
		if (!remove)
			EngineHolder.engine.onActiveTableError(name);
		else
			EngineHolder.engine.onActiveTable(jid);
	}
}
