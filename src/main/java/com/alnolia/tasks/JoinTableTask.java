package com.alnolia.tasks;

import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.XmppTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

/**
 * Sends a join request for a table to the server and reports the id of the
 * joined table, or an error message, to the registered listeners.
 */
public class JoinTableTask extends XmppTask {
	
	/**
	 * All elements share the jointable namespace. The query child marks both the request and a
	 * successful reply.
	 */
	protected static final QName QUERY_ELEMENT = new QName(true, "hearts:iq:jointable", "query"); 
	protected static final QName ERROR_ELEMENT = new QName(true, "hearts:iq:jointable", "error");
	protected static final QName TABLE_ID_ELEMENT = new QName(true, "hearts:iq:jointable", "tableid");
	protected static final QName TABLE_NAME_ELEMENT = new QName(true, "hearts:iq:jointable", "tablename");
	protected static final QName NUM_PLAYERS_ELEMENT = new QName(true, "hearts:iq:jointable", "numplayers");
	
	/**
	 * This counter is shared by all instances. Each request gets a new id so that handleResponse
	 * only accepts the reply to its own iq.
	 */
	private static int taskCounter = 0;
	
	private String taskId;
	
	private Element pendingIq;
	
	private Vector listeners;
	
	public JoinTableTask(Task task) {
		super(task, 2);
		
		listeners = new Vector();
		// If no reply arrives within the timeout, onTimeout reports an error to the listeners.
		setTimeout(30);
	}
	
	/**
	 * Adds a listener that is told about the outcome of the join request.
	 * A listener that is already registered is not added again.
	 * 
	 * @param joinTableListener -- {@link JoinTableListener} 
	 */
	public void addListener(JoinTableListener joinTableListener) {
		// Uses indexOf, so a listener that is equal to one already registered is skipped and is
		// notified only once.
		if (listeners.indexOf(joinTableListener) == -1)
			listeners.add(joinTableListener);
	}

	/**
	 * Returns 2 without building anything when the task has already left its initial state, and 0
	 * once the iq is prepared. The iq is only stored here. checkResponse sends it later.
	 */
	public int start(Jid vTable) {
		int result;
		if (getState() != 0)
			result = 2;
		else {
			// The first request gets the id HeartsJoinPublicTableTask0, the next
			// HeartsJoinPublicTableTask1, and so on.
			taskId = nextTaskId();

			Element iqElement = 
				makeIq("set", vTable, taskId);

			//Create a query element and associate it with iq element.
			Element vQueryTag = new Element(QUERY_ELEMENT, true);
			((Element)iqElement).appendChild(vQueryTag);

			pendingIq = iqElement;

			result = 0;
		}
		return result;
	}

	@Override
	public boolean handleResponse(Element xml) {
		boolean result = false;

		//Check if this is the response tag for this Task by checking its 
		//id from the attribute.
		if (matchResponse(xml, XmppConstants.IQ, taskId)) {
			result = true;
			//Received an result IQ
			acceptResponse(xml);
			processResult(xml);
			
		}
		
		return result;
	}

	@Override
	protected int checkResponse() {
		// Sends the stored iq. It returns 3 when sendStanza reports a nonzero result and 4
		// otherwise.
		return sendStanza(pendingIq) != 0 ? 3 : 4;
	}

	@Override
	protected int checkState() {
		// Returns -1 while no response is queued and 2 once one has arrived.
		return nextResponse() == null ? -1 : 2;
	}
	
	@Override
	protected int onTimeout() {
		notifyError("Task timeout..try again later!!");
		return 2;
	}
	
	/**
	 * @return a new id for the request of this Task
	 */
	protected String nextTaskId() {
		return "HeartsJoinPublicTableTask" + taskCounter++;
	}
	
	/**
	 * Only a result reply that has a query child counts as joined. A result without the query
	 * child notifies no one.
	 */
	protected void processResult(Element resultIq) {
		
		if (resultIq != null) {
			String type = resultIq.getAttribute(XmppConstants.TYPE);
			if ((type != null) && (type.length() >= 1) && (type.equals("result"))) {
				Element vQueryTag = resultIq.getChildElement(QUERY_ELEMENT);
				if (vQueryTag != null) {
					Element vTableIdTag = vQueryTag.getChildElement(TABLE_ID_ELEMENT);
					//Retrieve the table Id, joined table id here
					Jid tableId = null;
					// A missing or empty tableid element still counts as joined, but the listeners
					// get a null table id.
					String tableIdStr = vTableIdTag == null ? null : vTableIdTag.getText2();
					if ((tableIdStr != null) && (tableIdStr.length() > 0))
						tableId = new Jid(tableIdStr);
					
					notifyJoined(tableId);
				}
			}
			/**
			 * In case of any failure of this join table request we error back
			 * with a generic message, or with the server's error text if present
			 */
			else {
					   
						// The generic text is used for any type other than result. For type error
						// it is replaced by the text of the error element when that element
						// exists.
						String error = "Couldn't join the table now. Please try again later";
						
						if ((type != null) && (type.equals("error"))) {
							Element errorElem = resultIq.getChildElement(ERROR_ELEMENT);
							if (errorElem != null)
								error = errorElem.getText2();
						}
						notifyError(error);
					
				
			}
		}
	}
	
	/**
	 * Listeners are notified in the order they were registered.
	 */
	protected void notifyError(String error) {
		for (int i=0; i < listeners.size(); i++) {
			((JoinTableListener)listeners.elementAt(i)).onJoinError(error);
		}
	}
	
	protected void notifyJoined(Jid tableId) {
		for (int i=0; i < listeners.size(); i++) {
			((JoinTableListener)listeners.elementAt(i)).onJoinSuccess(tableId);
		}
	}
}
