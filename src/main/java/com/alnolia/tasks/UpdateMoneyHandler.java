package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import com.alnolia.hearts.a.NumberParser;
import com.alnolia.hearts.a.MoneyUpdate;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.XmppTask;

/**
 * Component which receives the notification that the server has updated
 * the player's money.
 */
public class UpdateMoneyHandler extends XmppTask {
	/**
	 * These tags have package visibility, so other classes in com.alnolia.tasks can use them.
	 */
	static final QName updateMoneyQueryTag = new QName(true, "hearts:iq:updatemoney", "query");
	static final QName moneyTag = new QName(true, "hearts:iq:updatemoney", "money");
	static final QName moneyMessageTag = new QName(true, "hearts:iq:updatemoney", "message");
	
	private Vector listeners;
	/**
	 * Constructor: just calls superclass constructor.
	 */
	public UpdateMoneyHandler(Task parentTask) {
		super(parentTask, 4);
		
		listeners = new Vector();
	}
	
	/**
	 * Adds a listener who will be notified when the money has been updated.
	 * This will happen when the server sends an updateMoney packet.
	 */
	public void addListener(UpdateMoneyListener listener) {
		// To avoid duplicates
		if (listeners.indexOf(listener) != -1)
			return;
		
		listeners.add(listener);
	}
	
	/**
	 * Handles the incoming IQ packet with the money update.
	 */
	@Override
	public boolean handleStanza(Element e) {
		// Only "set" IQs with the updatemoney query are taken.
		if (!matchesIq(e, "set", updateMoneyQueryTag))
			return false;
		
		// It's our money update, queue it for acknowledging
		queueStanza(e);
		
		// Parse it and notify the listeners
		parseMoneyUpdate(e);
		// The stanza is queued before it is parsed, the reverse of CardPlayedHandler.
		return true;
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
	 * Sends the acknowledgement for the received IQ.
	 */
	protected void acknowledge(Element state) {
		if (state == null)
			return;
		
		// Sends the result IQ
		send(createResult(state));
	}

	
	/**
	 * Parses a IQ component to fetch money and message.
	 */
	protected void parseMoneyUpdate(Element e) {
		if (e == null)
			return;
		
		Element query = e.getChildElement(updateMoneyQueryTag);
		if (query == null)
			return;
		
		// -1 marks a missing or unparseable amount; listeners cannot tell it apart from a real
		// balance of -1.
		long money = -1;
		Element s = query.getChildElement(moneyTag);
		if (s != null) {
			String string = s.getText2();
			money = NumberParser.parseLongOr(string, -1L);
		}
		
		s = query.getChildElement(moneyMessageTag);
		String message = (s == null) ? "" : s.getText2();
		
		// Notify listeners
		MoneyUpdate session = new MoneyUpdate(money);
		// The message text is stored with the balance, and an empty string is used when there
		// is no message element.
		session.setMessage(message);
		notifyMoneyUpdated(session);
	}
	
	/**
	 * Notifies listeners that the money has been updated.
	 */
	protected void notifyMoneyUpdated(MoneyUpdate session) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			UpdateMoneyListener listener = (UpdateMoneyListener)iter.next();
			listener.onMoneyUpdated(session);
		}
	}
}
