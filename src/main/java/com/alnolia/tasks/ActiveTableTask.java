package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Requests the active table and reports the answer to the listeners.
 */
public class ActiveTableTask extends XmppTask {

	/**
	 * Both names sit in the game:iq:activetable namespace; a reply whose query uses another
	 * namespace is never parsed.
	 */
	protected final static QName QUERY = new QName (true, "game:iq:activetable", "query");
	protected final static QName TABLE = new QName (true, "game:iq:activetable", "table");

	/**
	 * Static and shared by every instance, so each request id is unique within this class loader;
	 * the increment is not synchronized.
	 */
	private static int taskCounter = 0;

	protected String taskId;
	protected Element pendingRequest;
	protected Vector listeners = new Vector ();

	public ActiveTableTask (Task taskParent) {
		// The two sets the task's level in the parent's dispatch; the meaning of the number is not
		// shown here.
		super (taskParent, 2);
		setTimeoutSeconds (30);
	}

	public void addListener (TaskListener listener) {
		if (!listeners.contains (listener))
			listeners.add (listener);
	}

	/**
	 * Builds the request; it is sent once the task starts.
	 *
	 * @return 0 if the request was prepared, 2 otherwise
	 */
	public int requestActiveTable (Jid from) {
		int resultCode = 2;
		// Only a task still in state 0 with a non-null jid can prepare a request; otherwise
		// nothing changes and 2 is returned.
		if (getState () == 0 && from != null) {
			// The id is stored so that handleStanza only accepts the response that carries this
			// same id.
			taskId = generateTaskId ();
			Element request = makeIq ("get", from, taskId);
			Element query = new Element (QUERY);
			request.appendChild (query);
			pendingRequest = request;
			resultCode = 0;
		} else {
			resultCode = 2;
		}

		return resultCode;
	}

	@Override
	public boolean handleStanza (Element result) {
		boolean processed = false;
		// The response is queued and parsed only when its id matches taskId; other stanzas fall
		// through to other handlers.
		if (matchResponseIq (result, XmppConstants.EMPTY_JID, taskId)) {
			queueStanza (result);
			parseResponse (result);
			processed = true;
		}

		return processed;
	}

	@Override
	public int cancel () {
		// Listeners hear about failure before the base class cancels, so they are told even when
		// the cancel returns early.
		notifyCancelled ();
		return super.cancel ();
	}

	@Override
	protected int processStart () {
		int status = 4;
		// This sends whatever requestActiveTable built; if that was never called, pendingRequest
		// is still null.
		int result = sendStanza (pendingRequest);
		if (result != 0)
			status = 3;
		else
			status = 4;

		return status;
	}

	@Override
	protected int processResponse () {
		int result = -1;
		Element res = nextStanza ();
		if (res == null) {
			result = -1;
		} else {
			// Any queued reply ends the task with 2; the parsing already happened in handleStanza.
			result = 2;
		}
		return result;
	}

	protected String generateTaskId () {
		StringBuffer taskBuffer = new StringBuffer ();
		taskBuffer.append ("ActiveTable");
		taskBuffer.append ("Get");
		taskBuffer.append ("Task");
		// Produces ids such as "ActiveTableGetTask0", then "ActiveTableGetTask1".
		taskBuffer.append (taskCounter++);
		String taskId = taskBuffer.toString ();
		return taskId;
	}

	/**
	 * Reads the table jid from a result; any other reply counts as a failure.
	 */
	protected void parseResponse (Element result) {
		if (result != null) {
			String type = result.getAttribute (XmppConstants.TYPE);
			if (type == null || !type.equals ("result")) {
				notifyCancelled ();
			} else {
				Element queryElement = result.getChildElement (QUERY);
				if (queryElement != null) {
					Element tableElement = queryElement.getChildElement (TABLE);
					// A missing table element and empty body text both give no jid, and listeners
					// then receive null.
					String table = tableElement == null ? "" : tableElement.getBodyText ();
					// A null jid means the server answered but named no table.
					Jid tableJid = table != null && table.length () > 0 ? new Jid (table) : null;
					notifyTableFound (tableJid);
				}
			}
		}
	}

	protected void notifyTableFound (Jid table) {
		Enumeration iter = listeners.elements ();
		while (iter.hasMoreElements ()) {
			TaskListener listener = (TaskListener) iter.nextElement ();
			listener.onActiveTable (table);
		}
	}

	protected void notifyCancelled () {
		Enumeration iter = listeners.elements ();
		while (iter.hasMoreElements ()) {
			TaskListener listener = (TaskListener) iter.nextElement ();
			listener.onActiveTableFailed ();
		}
	}
}
