/*
 * Handles seat updates that a table pushes as IQ set stanzas in the hearts:iq:updateseat
 * namespace. handleResponse claims a matching stanza, queues it and at once parses its seat
 * element, calling the listener method that fits the event attribute. checkPending later takes
 * each queued stanza and replies with an IQ result. A stanza lacking a seat element or event, or
 * whose event is not leave, join, player_changed, watch or kill, reaches no listener but is still
 * queued, so it is acknowledged too.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Vector;

import com.alnolia.hearts.a.NumberParser;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

public class SeatUpdateTask extends XmppTask {

	protected static final QName queryElement = new QName(true, "hearts:iq:updateseat", "query");
	protected static final QName seatElement = new QName(true, "hearts:iq:updateseat", "seat");
	protected static final QName eventElement = new QName(true, "", "event");
	protected static final QName indexElement = new QName(true, "", "index");
	protected static final QName playerElement = new QName(true, "hearts:iq:updateseat", "player");
	protected static final QName nameElement = new QName(true, "hearts:iq:updateseat", "name");
	protected static final QName hashElement = new QName(true, "hearts:iq:updateseat", "hash");
	protected static final QName moneyElement = new QName(true, "hearts:iq:updateseat", "money");
	protected static final QName giftElement = new QName(true, "hearts:iq:updateseat", "gift");

	private Vector listeners;

	public SeatUpdateTask(Task task) {
		super(task, 4);
                
		this.listeners = new Vector();
	}

	@Override
	protected int checkPending() {

		// Takes one queued stanza per call: returns -1 when none is waiting, otherwise
		// acknowledges it and returns 1.
		Element request = nextStanza();
		if (request == null) {
			return -1;
		}

		acknowledge(request);

		return 1;
	}

	protected void acknowledge(Element request) {

		if (request == null)
			return;

		Element result = makeIqResult(request);

		sendStanza(result);
	}

	public void addListener(SeatUpdateListener listener) {

		// Duplicates are found with indexOf, which uses equals, and are not added twice.
		if (this.listeners.indexOf(listener) == -1)
			this.listeners.add(listener);
	}

	@Override
	public boolean handleResponse(Element response) {

		// Only set IQs carrying the updateseat query are taken; anything else returns false and is
		// left untouched.
		if (!matchRequestIq(response, "set", queryElement))
			return false;

		queueStanza(response);

		parseSeatEvent(response);

		return true;
	}

	protected void parseSeatEvent(Element root) {

		if (root == null)
			return;

		Element queryEl = root.getChildElement(queryElement);
		if (queryEl == null)
			return;

		// The sender's address is null when the from attribute is absent or empty; it is passed to
		// every callback as the who or from argument.
		String fromStr = root.getAttribute(XmppConstants.QN_FROM);
		Jid fromJid = null;
		if (fromStr != null && fromStr.length() > 0)
			fromJid = new Jid(fromStr);

		Element seatEl = queryEl.getChildElement(seatElement);
		if (seatEl == null)
			return;

		// A missing or non-numeric index gives -1.
		int seatIndex = NumberParser.parseInt(seatEl.getAttribute(indexElement));
		String event = seatEl.getAttribute(eventElement);
		if (event == null || event.length() < 1)
			return;

		// Each branch compares the exact, case-sensitive event string, so a value such as "LEAVE"
		// falls through all of them.
		if (event.equals("leave")) {
			Element playerEl = seatEl.getChildElement(playerElement);
			String playerJidStr = (playerEl == null) ? "" : playerEl.getText2();
			Jid playerJid = (playerJidStr != null && playerJidStr.length() > 0) ? new Jid(playerJidStr) : null;
			// onPlayerLeft takes the sender first, then the seat index, then the leaving player's
			// jid, which is null when the player element is absent or empty.
			notifyPlayerLeft(fromJid, seatIndex, playerJid);
		} else if (event.equals("join") || event.equals("player_changed")) {

			Element playerEl = seatEl.getChildElement(playerElement);
			String playerJidStr = (playerEl == null) ? "" : playerEl.getText2();
                        
			Jid playerJid = (playerJidStr == null || playerJidStr.length() <= 0) ? null : new Jid(playerJidStr);
                        
			// Name, hash and money are children of the seat element, not of player; a missing
			// money element gives "0", while a missing name or hash gives "".
			Element nameEl = seatEl.getChildElement(nameElement);
			String name = (nameEl == null) ? "" : nameEl.getText2();

			Element hashEl = seatEl.getChildElement(hashElement);
			String hash = (hashEl == null) ? "" : hashEl.getText2();

			Element moneyEl = seatEl.getChildElement(moneyElement);
			String money = (moneyEl == null) ? "0" : moneyEl.getText2();

			Element giftEl = seatEl.getChildElement(giftElement);
			int gift = (giftEl == null) ? -1 : NumberParser.parseInt(giftEl.getText2());

			// join and player_changed share this parse and differ only in which callback fires;
			// the seated player's jid goes first and the sender second.
			if (event.equals("join"))
				notifyPlayerJoined(playerJid, fromJid, name, hash, money, seatIndex);
			else
				notifyPlayerChanged(playerJid, fromJid, name, hash, money, seatIndex);
		} else if (event.equals("watch")) {
			notifyWatch(fromJid, seatIndex);
		} else if (event.equals("kill")) {
			notifyKill(fromJid, seatIndex);
		}

	}

	protected void notifyPlayerLeft(Jid from, int seatIndex, Jid player) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((SeatUpdateListener) enumListeners.nextElement()).onPlayerLeft(from, seatIndex, player);
		}

	}

	protected void notifyPlayerJoined(Jid jid, Jid from, String fullName, String id, String money, int seatIndex) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((SeatUpdateListener) enumListeners.nextElement()).onPlayerJoined(jid, from, fullName, id, money, seatIndex);
		}

	}

	protected void notifyPlayerChanged(Jid jid, Jid from, String fullName, String id, String money, int seatIndex) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((SeatUpdateListener) enumListeners.nextElement()).onPlayerChanged(jid, from, fullName, id, money, seatIndex);
		}

	}

	protected void notifyWatch(Jid from, int seatIndex) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((SeatUpdateListener) enumListeners.nextElement()).onWatch(from, seatIndex);
		}
	}

	protected void notifyKill(Jid from, int seatIndex) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((SeatUpdateListener) enumListeners.nextElement()).onKill(from, seatIndex);
		}
	}
        
}
