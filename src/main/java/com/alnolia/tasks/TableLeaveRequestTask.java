/*
 * Sends one leave request, an IQ set in the hearts:iq:leave:request namespace, and reports the
 * outcome. requestLeave stores the stanza and checkPending sends it. handleResponse takes the
 * reply with the matching id and calls onRequestSucceeded only for type result, or onRequestFailed
 * for any other type. onFailure also reports failure, using the target address.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

public class TableLeaveRequestTask extends XmppTask {

	protected static final QName queryElement = new QName(true, "hearts:iq:leave:request", "query");

	private static int taskCount = 0;

	/**
	 * Kept so onFailure can name the address the request went to, since no reply supplies a sender
	 * then.
	 */
	private Jid targetJid;
	private String taskId;
	private Element request;
	private Vector listeners;

	public TableLeaveRequestTask(Task task) {
		super(task, 2);
		this.listeners = new Vector();
		setWarnTime(30);
	}

	public void addListener(TableLeaveRequestListener listener) {

		if (this.listeners.indexOf(listener) == -1)
			this.listeners.add(listener);
	}

	public int requestLeave(Jid target) {

		// A request is built only in state 0; otherwise 2 is returned and the previous stanza and
		// id stay in place.
		if (getState() != 0)
			return 2;

		taskId = nextTaskId();
		targetJid = target;

		Element root = makeIq("set", target, taskId);
		root.appendChild(new Element(queryElement, true));
		request = root;

		return 0;
	}

	@Override
	protected int checkPending() {
		return sendStanza(request) != 0 ? 3 : 4;
	}

	@Override
	protected int checkIdle() {

		Element result = nextStanza();
		if (result == null) {
			return -1;
		}

		return 2;
	}

	@Override
	public boolean handleResponse(Element response) {

		if (!matchResponseIq(response, XmppConstants.JID_EMPTY, taskId))
			return false;

		queueStanza(response);

		String type = response.getAttribute(XmppConstants.QN_TYPE);
		String fromStr = response.getAttribute(XmppConstants.QN_FROM);
		Jid fromJid = (fromStr == null || fromStr.length() <= 0) ? null : new Jid(fromStr);

		// A missing type, or "error", counts as failure; only the exact string "result" succeeds.
		if (type == null || type.length() < 1 || !type.equals("result")) {
			notifyRequestFailed(fromJid);
		} else {
			notifyRequestSucceeded(fromJid);
		}

		return true;
	}

	@Override
	protected int onFailure() {
		notifyRequestFailed(targetJid);

		// Returns 2 directly after notifying, without calling the base onFailure.
		return 2;
	}

	protected String nextTaskId() {
		return "HeartsTableLeaveRequestTask" + taskCount++;
	}

	protected void notifyRequestFailed(Jid from) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((TableLeaveRequestListener) enumListeners.nextElement()).onRequestFailed(from);
		}

	}

	protected void notifyRequestSucceeded(Jid from) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((TableLeaveRequestListener) enumListeners.nextElement()).onRequestSucceeded(from);
		}

	}

}
