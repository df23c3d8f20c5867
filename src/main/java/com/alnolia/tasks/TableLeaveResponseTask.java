/*
 * Sends a player's leave decision to sender as an IQ set. Its hearts:response:leave query holds
 * the target's address in a player element plus an empty accept or deny element. checkPending
 * sends the stored stanza, and handleResponse takes the reply with the matching id. Listeners hear
 * onResponseAccepted for a result reply, and onResponseDenied for any other reply or for
 * onFailure.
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

public class TableLeaveResponseTask extends XmppTask {
        
	protected static final QName queryElement = new QName(true, "hearts:response:leave", "query");
	protected static final QName playerElement = new QName(true, "hearts:response:leave", "player");
	protected static final QName acceptElement = new QName(true, "hearts:response:leave", "accept");
	protected static final QName denyElement = new QName(true, "hearts:response:leave", "deny");
        
	private static int taskCount = 0;

	/**
	 * Stored by sendLeaveResponse: handleResponse reports targetJid, and onFailure reports both
	 * because it has no reply to read.
	 */
	private Jid fromJid, targetJid;
	private String taskId;
	private Element request;
	private Vector listeners;

	public TableLeaveResponseTask(Task task) {
		super(task, 2);
		this.listeners = new Vector();
		setWarnTime(30);
	}

	public void addListener(TableLeaveResponseListener listener) {

		if (this.listeners.indexOf(listener) == -1)
			this.listeners.add(listener);
	}

	public int sendLeaveResponse(Jid sender, Jid target, boolean accept) {

		// Returns 2 and builds nothing unless the state is 0; otherwise it stores the stanza and
		// returns 0.
		if (getState() != 0)
			return 2;

		taskId = nextTaskId();

		fromJid = sender;
		targetJid = target;

		Element root = makeIq("set", sender, taskId);

		Element queryEl = new Element(queryElement, true);
		root.appendChild(queryEl);

		Element targetEl = new Element(playerElement);
		// target must be non-null, since its asString form becomes the player element's text.
		String str = target.asString();
		targetEl.setText(str);
		queryEl.appendChild(targetEl);

		Element responseEl = (accept) ? new Element(acceptElement) : new Element(denyElement);
		queryEl.appendChild(responseEl);

		request = root;

		return 0;
	}

	@Override
	public boolean handleResponse(Element response) {

		if (!matchResponseIq(response, XmppConstants.JID_EMPTY, taskId))
			return false;

		queueStanza(response);

		String type = response.getAttribute(XmppConstants.QN_TYPE);
		String fromStr = response.getAttribute(XmppConstants.QN_FROM);
		Jid jid = (fromStr == null || fromStr.length() <= 0) ? null : new Jid(fromStr);

		// The outcome reflects only the reply type, not the accept flag: a deny that is answered
		// with a result reply still reaches onResponseAccepted.
		if (type == null || type.length() < 1 || !type.equals("result"))
			notifyResponseDenied(jid, targetJid);
		else
			notifyResponseAccepted(jid, targetJid);

		return true;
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
	protected int onFailure() {
		// With no reply to read, the stored sender takes the place of the responder that
		// handleResponse would have reported.
		notifyResponseDenied(fromJid, targetJid);

		return 2;
	}

	protected String nextTaskId() {
		return "HeartsTableLeaveResponseTask" + taskCount++;
	}

	protected void notifyResponseAccepted(Jid from, Jid dest) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((TableLeaveResponseListener) enumListeners.nextElement()).onResponseAccepted(from, dest);
		}
	}

	protected void notifyResponseDenied(Jid from, Jid dest) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((TableLeaveResponseListener) enumListeners.nextElement()).onResponseDenied(from, dest);
		}
	}
	
}
