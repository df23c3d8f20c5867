package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import com.alnolia.card.Card;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * MakeMoveTask is the task that sends the card played by the player as a move.
 */
public class MakeMoveTask extends XmppTask {
	/**
	 * Both tags share one namespace, so the card element is found only as a child of a query in
	 * that namespace.
	 */
	protected static final QName moveQueryTag = new QName(true, "hearts:iq:move", "query");
	protected static final QName moveCardTag = new QName(true, "hearts:iq:move", "card");
	
	// For generating unique IDs for each of the tasks
	private static int taskCounter = 0;
	
	// Information about the task
	protected String taskId;
	protected Jid playerJid;
	
	// Request packet, sent when the task starts
	protected Element pendingRequest;
	
	// Event listeners
	protected Vector listeners;
	
	/**
	 * Constructor: calls the superclass constructor and sets the timeout.
	 */
	public MakeMoveTask(Task parentTask) {
		// The second argument is passed straight to XmppTask; this class does not read it back.
		super(parentTask, 2);
		
		// Set task to timeout in 30 secs if it hasn't finished
		setTimeout(30);
		
		listeners = new Vector();
	}
	
	/** 
	 * Adds the specified listener to the list of those who
	 * are notified about the result of making a move.
	 */
	public void addListener(MakeMoveListener listener) {
		// To prevent duplicate listeners
		if (listeners.indexOf(listener) != -1)
			return;
		
		// Listeners are notified in the order they were added, since Vector keeps insertion order.
		listeners.add(listener);
	}
	
	/**
	 * Prepares an IQ set for the player with the card played. Returns 2 if
	 * either the player or the card is null or if the task is not idle.
	 */
	public int submitMove(Jid player, Card c) {
		// A task that is already running or finished refuses a new move, so taskId and
		// pendingRequest are never replaced while a reply is awaited.
		if (getState() != 0 || player == null || c == null)
			return 2;
		
		// Generates the response ID for this new task
		taskId = newTaskId();
		
		// Remember the player for notifying listeners
		playerJid = player;
		
		// Attach the node that contains the card's value
		Element moveIq = createIq("set", player, taskId);
		Element query = new Element(moveQueryTag, true);
		moveIq.appendChild(query);
		
		Element card = new Element(moveCardTag);
		// The card travels as its toString() text, and the reply is rebuilt with the Card(String)
		// constructor, so the two forms have to stay compatible.
		card.setText(c.toString());
		query.appendChild(card);
		
		// Store the request, it is sent when the task starts
		pendingRequest = moveIq;
		
		// Done!
		return 0;
	}
	
	/**
	 * Called when the response for this task has been received,
	 * to parse it and notify the listeners.
	 */
	protected void processResponse(Element response) {
		// The sender of the response.
		String playerUri = response.getAttribute(XmppConstants.ATTR_FROM);
		// The sender is read before the null check below, so a null response fails here rather
		// than reaching notifyMoveFailed.
		Jid player = (playerUri == null || playerUri.length() <= 0) ? null : new Jid(playerUri);
		
		if (response == null) {
			notifyMoveFailed(player);				
			return;
		}
		
		String type = response.getAttribute(XmppConstants.ATTR_TYPE);
		// Any type other than "result", including "error" or a missing type, counts as a failed
		// move.
		if (type == null || !type.equals("result")) {
			notifyMoveFailed(player);	
			return;
		}
		
		// Response to the card we played.
		Card card = null;
		Element query = response.getChildElement(moveQueryTag);
		if (query != null) {
			Element s = query.getChildElement(moveCardTag);
			// A query without a card element still builds a Card from the empty string.
			String value = (s == null) ? "" : s.getText2();
			
			// Creates a new card, using the value in the card element
			card = new Card(value);
		}
		
		// The card is null when the reply carries no query element; listeners must accept that.
		notifyMoveResult(player, card);
	}
	
	/**
	 * Generates the next unique ID for response tagging.
	 */
	protected String newTaskId() {
		// The counter is static and shared by all instances, giving IDs such as "MakeMoveTask0"
		// and "MakeMoveTask1"; it is not synchronised.
		return "MakeMoveTask" + (taskCounter++);
	}
	
	/**
	 * Notifies all listeners that the result of moving is available.
	 */
	protected void notifyMoveResult(Jid player, Card response) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			MakeMoveListener listener = (MakeMoveListener)iter.next();
			listener.onMoveResult(player, response);
		}
	}
	
	/**
	 * Notifies all listeners that this task has failed.
	 */
	protected void notifyMoveFailed(Jid player) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			MakeMoveListener listener = (MakeMoveListener)iter.next();
			listener.onMoveFailed(player);
		}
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

	// This task handles the reply to the request it sent. The response
	// must have the same ID as the request. If the method does not accept
	// this element, it returns false.
	@Override
	public boolean handleStanza(Element e) {
		// Tries to accept the element as the response to my request.
		// If not, it is ignored.
		Jid from = XmppConstants.SERVER_JID;
		// Only replies from the server JID that carry this task's ID are taken; everything else is
		// left for other tasks.
		if (e != null && matchesResponse(e, from, taskId)) {
			processResponse(e);
			// Queuing lets onResponse find a stanza and end the task.
			queueStanza(e);
			return true;
		}
		
		return false;
	}
	
	@Override
	public int onTimeout() {
		// Timeout: the move is reported as failed.
		notifyMoveFailed(playerJid);
		// The failure is reported before the base class handles the timeout.
		return super.onTimeout();
	}
}
