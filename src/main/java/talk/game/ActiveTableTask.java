/*
 * Looks up the active game table with an IQ get and reports the reply to listeners. requestTable
 * only builds and stores the request; onStart sends it. handleStanza claims just the reply whose
 * id matches taskId, queues it for onResponse and parses it at once, so listeners hear
 * onActiveTable or onActiveTableError. A timeout reports an empty error.
 */
package talk.game;

import java.util.Iterator;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class ActiveTableTask extends IqTask {
	protected String taskId;
	protected Element pendingRequest;
	protected Vector listeners;

	protected static final QName queryElement;
	protected static final QName tableElement;
	protected static final QName errorElement;

	/**
	 * Shared by all instances, so ids run ActiveTableGetTask0, ActiveTableGetTask1 and so on.
	 */
	private static int taskCounter;
	static {
		queryElement = new QName(true, "game:iq:activetable", "query");
		tableElement = new QName(true, "game:iq:activetable", "table");
		errorElement = new QName(true, "game:iq:activetable", "error");
		taskCounter = 0;
	}

	public ActiveTableTask(Task task) {
		super(task, 2);
		listeners = new Vector();
		super.setTimeout(30);
	}

	public void addListener(ActiveTableListener listener) {
		if (listeners == null)
			return;
		if (listeners.contains(listener) == false) {
			listeners.add(listener);
		}
	}

	/**
	 * Returns 2, building nothing, when getState() is not 0 or to is null; otherwise returns 0.
	 */
	public int requestTable(Jid to) {
		if (getState() != 0 || to == null)
			return 2;
		taskId = nextTaskId();
		Element requestIq = createIq("get", to, taskId);
		Element query = new Element(queryElement, true);
		requestIq.appendChild(query);
		pendingRequest = requestIq;
		return 0;
	}

	@Override
	public boolean handleStanza(Element element) {
		// Returning false leaves stanzas for other requests unclaimed by this task.
		if (matchesResponse(element, XmppConstants.IQ_REPLY, taskId) == false)
			return false;
		queueStanza(element);
		readResponse(element);
		return true;
	}

	@Override
	public int onTimeout() {
		notifyError("");
		return super.onTimeout();
	}

	@Override
	protected int onStart() {
		if (send(pendingRequest) != 0) {
			return 3;
		}
		return 4;
	}

	protected String nextTaskId() {
		return new StringBuffer("ActiveTableGetTask").append(taskCounter++)
				.toString();
	}

	@Override
	protected int onResponse() {
		// Returns -1 while nothing is queued and 2 once the reply is taken.
		if (nextStanza() == null) {
			return -1;
		}
		return 2;
	}

	protected void readResponse(Element response) {

		if (response == null) {
			return;
		}

		String type = response.getAttribute(XmppConstants.ATTR_TYPE);
		// A missing type counts as an error; the message is the error child's text, or "" if there
		// is no error child.
		if (type == null || type.equals("result") == false) {
			Element error = response.getChildElement(errorElement);
			notifyError(error == null ? "" : error.getTextContent());
			return;
		}

		Element query = response.getChildElement(queryElement);
		// A result without a query notifies no listener.
		if (query == null) {
			return;
		}

		Element table = query.getChildElement(tableElement);
		// A missing or empty table gives onActiveTable(null), not an error.
		String tableJID = table == null ? "" : table.getTextContent();
		notifyTableReady(tableJID != null && tableJID.length() > 0 ? new Jid(
				tableJID) : null);
	}

	/**
	 * The table result is delivered through onActiveTable.
	 */
	protected void notifyTableReady(Jid table) {
		for (Iterator i = listeners.iterator(); i.hasNext(); ((ActiveTableListener) i
				.next()).onActiveTable(table))
			;
	}

	protected void notifyError(String errorMessage) {
		for (Iterator i = listeners.iterator(); i.hasNext(); ((ActiveTableListener) i
				.next()).onActiveTableError(errorMessage))
			;
	}
}
