package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Task that handles the notification that a gift has been received.
 */
public class ReceiveGiftHandler extends XmppTask {
	// QName related to receiving a gift
	private static final QName recvGiftQueryTag = new QName(true, "game:iq:recvgift", "query");
	/**
	 * All gift tags are in the "game:iq:recvgift" namespace rather than a hearts one.
	 */
	private static final QName fromIdTag = new QName(true, "game:iq:recvgift", "from_id");
	private static final QName toIdTag = new QName(true, "game:iq:recvgift", "to_id");
	private static final QName giftIndexTag = new QName(true, "game:iq:recvgift", "index");
	
	private Vector listeners;
	
	
	public ReceiveGiftHandler(Task parentTask) {
		super(parentTask, 4);

		listeners = new Vector();
	}

	
	public void addListener(ReceiveGiftListener listener) {
		if (listeners.contains(listener))
			return;
		listeners.add(listener);
	}

	
	// This task handles an IQ component containing information that someone has received a gift.
	@Override
	public boolean handleStanza(Element e) {
		if (e != null && matchesIq(e, "set", recvGiftQueryTag)) {
			// Queue it for acknowledging
			queueStanza(e);
			
			parseGift(e);
			return true;
		}
		return false;
	}
	
	
	// Sends the result IQ for the received stanza.
	protected void acknowledge(Element state) {
		if (state == null)
			return;
		
		send(createResult(state));
	}
	
	
	// Acknowledges the next received IQ, if any.
	@Override
	protected int onStart() {
		Element response = nextStanza();
		if (response == null)
			return -1;
		
		acknowledge(response);
		return 1;
	}


	/**
	 * onResponse also drains one stanza and returns 2, the same as the request tasks.
	 */
	@Override
	protected int onResponse() {
		Element response = nextStanza();
		if (response == null)
			return -1;
		
		return 2;
	}
	

	protected void parseGift(Element e) {
		if (e == null)
			return;
		
		String type = e.getAttribute(XmppConstants.ATTR_TYPE);
		// handleStanza already matched "set", so this check only matters when parseGift is called
		// directly.
		if (type == null || type.equals("set") == false || type == null)
			return;
		
		Element query = e.getChildElement(recvGiftQueryTag);
		if (query == null)
			return;
		
		// The IDs are now fetched.
		Element s = query.getChildElement(fromIdTag);
		// Missing IDs are passed on as null, not as empty strings as in the other handlers.
		String fromId = (s == null) ? null : s.getText2();
		s = query.getChildElement(toIdTag);
		String toId = (s == null) ? null : s.getText2();
		s = query.getChildElement(giftIndexTag);
		// Without an index element nothing is reported.
		if (s == null)
			return;
		try {
			// A non-numeric index is caught and printed, so listeners hear nothing for that gift.
			int giftIndex = Integer.parseInt(s.getText2());
			notifyGiftReceived(fromId, toId, giftIndex);
		}
		catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
	}
	
	
	protected void notifyGiftReceived(String fromId, String toId, int giftIndex) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			ReceiveGiftListener listener = (ReceiveGiftListener)iter.next();
			listener.onGiftReceived(fromId, toId, giftIndex);
		}
	}
}
