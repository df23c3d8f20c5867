package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import com.alnolia.hearts.a.NumberParser;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * This task sends the Player's chosen index, i.e. the place
 * he or she has chosen at a table.
 */
public class PlayerPositionSetTask extends XmppTask {
	/**
	 * The error tag is read only when a reply is not of type "result".
	 */
	private static final QName chooseIndexQueryTag = new QName(true, "hearts:iq:chooseindex", "query");
	private static final QName chooseIndexTag = new QName(true, "hearts:iq:chooseindex", "index");
	private static final QName chooseIndexErrorTag = new QName(true, "hearts:iq:chooseindex", "error");	
	
	// For generating unique IDs for each of the tasks
	private static int taskCounter = 0;
	
	// For recognising its own tasks
	private String taskId;
	// Player for whom we're setting position.
	private Jid targetJid;
	
	// Request packet, sent when the task starts
	private Element pendingRequest;

	// Event listeners
	private Vector listeners;
	
	/**
	 * Constructor: sets the timeout for this task.
	 */
	public PlayerPositionSetTask(Task parentTask) {
		// Request tasks use 2 here, as MakeMoveTask does.
		super(parentTask, 2);
		
		// Wait for 30 secs for a response at most
		setTimeout(30);
		
		listeners = new Vector();
	}

	/**
	 * Prepares (if currently idle) a request choosing the given index. 
	 * Returns 2 if the task is not idle, 0 otherwise.
	 */
	public int sendChooseIndex(Jid player, int i) {
		// Unlike submitMove, a null player is not rejected here.
		if (getState() != 0)
			return 2;
		
		// Generates the response ID for this new task
		taskId = newTaskId();
		
		// We record the player ID for further actions
		targetJid = player;
		
		// Builds the IQ component
		Element chooseIndex = createIq("set", player, taskId);
		Element query = new Element(chooseIndexQueryTag, true);
		chooseIndex.appendChild(query);
		
		Element index = new Element(chooseIndexTag);
		// The index is sent as decimal text, for example 3 as "3".
		index.setText(new Integer(i).toString());
		query.appendChild(index);
		
		pendingRequest = chooseIndex;
		
		// Done!
		return 0;
	}

	// Sends the prepared request.
	@Override
	protected int onStart() {
		if (send(pendingRequest) != 0)
			return 3;

		// Success!
		return 4;
	}

	// Checks whether a response has been received.
	@Override
	protected int onResponse() {
		Element pending = nextStanza();
		if (pending == null)
			return -1;
		
		return 2;
	}

	//This task handles the reply to the request it sent. The response
	//must have the same ID as the request. If the method does not accept
	//this element, it returns false.
	@Override
	public boolean handleStanza(Element e) {
		// Tries to accept the element as the response to my request.
		// If not, it is ignored.
		Jid from = XmppConstants.SERVER_JID;
		// Unlike the other tasks, e is not checked for null before matching.
		if (!matchesResponse(e, from, taskId))
			return false;

		// The stanza is queued before it is parsed, so an exception while parsing happens after
		// onResponse already has something to find.
		queueStanza(e);
		processResponse(e);
		return true;
	}

	// Timeout has happened
	@Override
	protected int onTimeout() {
		notifyIndexError(targetJid, "");
		// The base onTimeout is not called; 2 is returned directly.
		return 2;
	}

	/**
	 * Generates the next unique ID for response tagging.
	 */
	protected String newTaskId() {
		String id = "PlayerPositionSetTask" + (taskCounter++);
		return id;
	}

	protected void processResponse(Element pos) {
		// Just let the listeners know what we've received.
		if (pos == null)
			return;
		
		String type = pos.getAttribute(XmppConstants.ATTR_TYPE);
		
		Element choose = pos.getChildElement(chooseIndexQueryTag);
		if (choose == null)
			return;

		// The sender of the IQ
		String player = pos.getAttribute(XmppConstants.ATTR_FROM);
		Jid jid = (player == null || player.length() <= 0) ? null : new Jid(player);

		// The index is inside the <query/>.
		Element s = choose.getChildElement(chooseIndexTag);
		String index = (s == null) ? "" : s.getText2();
		// A missing or non-numeric index gives -1, so an error reply without one still reaches
		// notifyIndexError.
		int i = NumberParser.parseInt(index);
		// type is dereferenced without a null check, so a reply without a type attribute throws.
		if (type.length() == 0 || !type.equals("result")) {
			Element error = pos.getChildElement(chooseIndexErrorTag);
			String message = (error == null) ? "" : error.getText2();
			notifyIndexError(jid, message);
			return;
		}
		
		notifyIndexChosen(jid, i);
	}
	
	/**
	 * Notifies all listeners that the result of choosing an index is available.
	 */
	protected void notifyIndexChosen(Jid player, int i) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			PlayerPositionSetListener listener = (PlayerPositionSetListener)iter.next();
			listener.onIndexChosen(player, i);
		}
	}
	
	/**
	 * Notifies all listeners that an error has occurred when choosing the index.
	 */
	protected void notifyIndexError(Jid player, String message) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			PlayerPositionSetListener listener = (PlayerPositionSetListener)iter.next();
			listener.onIndexError(player, message);
		}
	}
	
	/** 
	 * Adds the specified listener to the list of those who
	 * are notified about the result of choosing the index.
	 */
	public void addListener(PlayerPositionSetListener listener) {
		// To prevent duplicate listeners
		if (listeners.indexOf(listener) != -1)
			return;
		
		listeners.add(listener);
	}
}
