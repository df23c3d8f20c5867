package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Task that sends the player's choice whether to rejoin an active table
 * and receives the answer.
 */
public class RejoinActiveTableTask extends XmppTask {
	/**
	 * Both tags use the "game:iq:joinactivetable" namespace.
	 */
	protected static final QName joinQueryTag = new QName(true, "game:iq:joinactivetable", "query");
	protected static final QName joinChoiceTag = new QName(true, "game:iq:joinactivetable", "choice");
		
	// For generating unique IDs for each of the tasks
	private static int taskCounter = 0;

	protected String taskId;
	protected Jid targetJid;

	// Request packet, sent when the task starts
	protected Element pendingRequest;
	protected Vector listeners;
	/**
	 * This is public and read back on both success and failure, so changing it from outside alters
	 * what listeners receive.
	 */
	public boolean rejoinActive;
	
	// Constructor - calls superclass constructor and sets the timeout.
	public RejoinActiveTableTask(Task parentTask) {
		super(parentTask, 2);
		
		// Set task to timeout in 30 secs if it hasn't finished
		setTimeout(30);
		
		listeners = new Vector();
		rejoinActive = false;
		
	}
	
	/** 
	 * Adds the specified listener to the list of those who are notified 
	 * about the result of the rejoin request.
	 */
	public void addListener(RejoinActiveTableListener listener) {
		// Prevent against duplicates
		if (listeners.contains(listener))
			return;
		
		listeners.add(listener);
	}
	
	/**
	 * Prepares an IQ component with the player's choice.
	 */
	public int sendRejoinRequest(Jid player, Jid target, boolean rejoin) {
		// A task that is not idle, or a null player or target, returns 2 and changes nothing.
		if (getState() != 0 || player == null || target == null)
			return 2;
		
		// Generates the response ID for this new task
		taskId = newTaskId();
		
		// Listeners receive target, not the player the IQ is addressed to.
		targetJid = target;
		
		rejoinActive = rejoin;
		
		// Build the IQ with the choice
		Element rejoinIq = createIq("get", player, taskId);
		Element query = new Element(joinQueryTag, true);
		rejoinIq.appendChild(query);

		Element choice = new Element(joinChoiceTag, true);
		// The choice is sent as the text "yes" or "no".
		if (rejoin)
			choice.setText("yes");
		else
			choice.setText("no");
		query.appendChild(choice);
		
		// Store the request, it is sent when the task starts
		pendingRequest = rejoinIq;
		
		// Done!
		return 0;
	}

	
	/**
	 * This call handles the IQ component that answers the rejoin request.
	 */
	@Override
	public boolean handleStanza(Element e) {
		// Tries to accept the element as the response to my request.
		// If not, it is ignored.
		Jid from = XmppConstants.SERVER_JID;
		if (!matchesResponse(e, from, taskId))
			return false;

		// The stanza is queued before it is processed, as in PlayerPositionSetTask.
		queueStanza(e);
		processResponse(e);
		return true;
	}

	// Timeout has happened
	@Override
	public int onTimeout() {
		// When times out, the rejoin is reported as failed.
		notifyRejoinFailed(targetJid, rejoinActive);
		return super.onTimeout();
	}

	// Sends the prepared request.
	@Override
	protected int onStart() {
		if (send(pendingRequest) != 0)
			return 3;

		return 4;
	}

	// Checks whether a response has been received.
	@Override
	protected int onResponse() {
		if (nextStanza() == null)
			return -1;
		
		return 2;
	}

	/**
	 * Generates the next unique ID for response tagging.
	 */
	protected String newTaskId() {
		return "RejoinActiveTableTask" + (taskCounter++);
	}

	/**
	 * Checks from the type of the IQ component whether the request
	 * has succeeded, and notifies the listeners.
	 */
	protected void processResponse(Element state) {
		if (state == null)
			return;
		
		String type = state.getAttribute(XmppConstants.ATTR_TYPE);
		// Only a type of exactly "result" counts as success; null, empty and "error" are failures.
		if (type == null || type.length() < 1 || !type.equals("result")) {
			notifyRejoinFailed(targetJid, rejoinActive);
			return;
		}
		
		notifyRejoined(targetJid, rejoinActive);
	}
	
	
	/**
	 * Notifies all listeners that the request has succeeded.
	 */
	protected void notifyRejoined(Jid gameId, boolean rejoin) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			RejoinActiveTableListener listener = (RejoinActiveTableListener)iter.next();
			listener.onRejoined(gameId, rejoin);
		}
	}
	
	/**
	 * Notifies all listeners that the request has failed.
	 */
	protected void notifyRejoinFailed(Jid gameId, boolean rejoin) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			RejoinActiveTableListener listener = (RejoinActiveTableListener)iter.next();
			listener.onRejoinFailed(gameId, rejoin);
		}
	}

}
