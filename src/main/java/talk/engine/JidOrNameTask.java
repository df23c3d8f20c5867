package talk.engine;

import talk.xmpp.Jid;

/**
 * Implement a runnable, which delete a message or remove contact from list(roster).
 */
public class JidOrNameTask implements Runnable {

	private Jid jid = null;
	private String name = null;
	private boolean remove = false;

	public JidOrNameTask(Jid jid, boolean remove) {
		// The Jid-only form gives an empty name, so deleteMessage would receive "".
		this(jid, "", remove);
	}

	public JidOrNameTask(String name, boolean remove) {
		this(null, name, remove);
	}

	public JidOrNameTask(Jid jid, String name, boolean remove) {
        //can be a jid or a chat name -- group chat name
        //whether delete message or remove contact; delete message if false
		this.jid = jid;
		this.name = name;
		this.remove = remove;
	}

	public void run() {
		// remove false deletes a message by name; true removes the contact by jid, which may be
		// null.
		if (!remove)
			EngineHolder.engine.deleteMessage(name);
		else
			EngineHolder.engine.removeContact(jid);
	}
}
