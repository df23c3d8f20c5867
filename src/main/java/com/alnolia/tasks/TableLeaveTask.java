/*
 * Sends a leave-table request as an IQ set in the hearts:iq:leavetable namespace. requestLeave
 * builds the stanza and checkPending sends it. handleResponse accepts the reply whose id matches,
 * queues it for checkIdle and calls onLeaveSucceeded for type result or onLeaveFailed otherwise.
 * onFailure calls onLeaveFailed with the address the request went to.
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

public class TableLeaveTask extends XmppTask {
        
	protected static final QName queryElement = new QName(true, "hearts:iq:leavetable", "query");

	private static int taskCount = 0;
        
	private Jid targetJid;
	private String taskId;
	private Element request;
	private Vector listeners;

	public TableLeaveTask(Task task) {
		super(task, 2);
		this.listeners = new Vector();
		setWarnTime(30);
	}

	public void addListener(TableLeaveListener listener) {

		if (this.listeners.indexOf(listener) == -1)
			this.listeners.add(listener);
	}

	public int requestLeave(Jid target) {

		// A call outside state 0 returns 2 and leaves the stored request untouched; success
		// returns 0 without sending anything.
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
		// The reply's sender is reported, and it is null when the from attribute is absent or
		// empty.
		Jid fromJid = (fromStr == null || fromStr.length() <= 0) ? null : new Jid(fromStr);

		if (type == null || type.length() < 1 || !type.equals("result"))
			notifyLeaveFailed(fromJid);
		else
			notifyLeaveSucceeded(fromJid);

		return true;
	}

	@Override
	protected int onFailure() {
		// Returns 2 after notifying, without calling the base onFailure.
		notifyLeaveFailed(targetJid);

		return 2;
	}

	protected String nextTaskId() {
		// The static counter gives HeartsTableLeaveTask0, then HeartsTableLeaveTask1, across all
		// instances.
		return "HeartsTableLeaveTask" + taskCount++;
	}

	protected void notifyLeaveSucceeded(Jid table) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((TableLeaveListener) enumListeners.nextElement()).onLeaveSucceeded(table);
		}
	}

	protected void notifyLeaveFailed(Jid table) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((TableLeaveListener) enumListeners.nextElement()).onLeaveFailed(table);
		}
	}
}
