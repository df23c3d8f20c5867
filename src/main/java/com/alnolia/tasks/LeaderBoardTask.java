/*
 * Fetches a leaderboard with one IQ get and hands its entries to listeners. requestLeaderBoard
 * builds the stanza with a fresh id, checkPending sends it, and handleResponse accepts only the
 * reply whose id matches, queues it for checkIdle and parses each leader element into a
 * ContactInfo. Listeners get the entries through onLeaderBoardReceived, or get onLeaderBoardFailed
 * when onFailure runs. A reply lacking the query element reaches neither callback.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import com.alnolia.hearts.a.ContactInfo;
import com.alnolia.hearts.a.NumberParser;
import com.alnolia.util.CardUtils;
import talk.game.Gender;
import talk.game.GenderParser;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

public class LeaderBoardTask extends XmppTask {
        
	protected static final QName queryElement = new QName(true, "hearts:iq:leaderboard", "query");
	protected static final QName leaderElement = new QName(true, "hearts:iq:leaderboard", "leader");
	protected static final QName userElement = new QName(true, "hearts:iq:leaderboard", "user");
	protected static final QName nameElement = new QName(true, "hearts:iq:leaderboard", "name");
	protected static final QName moneyElement = new QName(true, "hearts:iq:leaderboard", "money");
	protected static final QName genderElement = new QName(true, "hearts:iq:leaderboard", "gender");
	protected static final QName hashElement = new QName(true, "hearts:iq:leaderboard", "hash");

	/**
	 * Unlike the names above, rank is read as an attribute of the leader element, so it carries
	 * the empty namespace.
	 */
	protected static final QName rankElement = new QName(true, "", "rank");
        
	/**
	 * Shared by every instance, so ids keep counting up across tasks: LeaderBoardGetTask0,
	 * LeaderBoardGetTask1 and so on.
	 */
	private static int taskCount = 0;
        
	protected String taskId;
	protected Element request;
	protected Vector listeners;

	public LeaderBoardTask(Task task) {
		super(task, 2);
		this.listeners = new Vector();
		setWarnTime(30);
	}

	/**
	 * A listener already present by equals is not added again, so each one is called once per
	 * event.
	 */
	public void addListener(LeaderBoardListener listener) {

		if (!this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	/**
	 * Builds the get query addressed to player but does not send it. Returns 2 and changes nothing
	 * when the state is not 0 or player is null; otherwise it stores the stanza for checkPending
	 * and returns 0.
	 */
	public int requestLeaderBoard(Jid player) {

		if (getState() != 0 || player == null)
			return 2;

		taskId = nextTaskId();

		Element root = makeIq("get", player, taskId);
		root.appendChild(new Element(queryElement, true));

		request = root;
		return 0;
	}

	@Override
	public boolean handleResponse(Element response) {

		if (!matchResponseIq(response, XmppConstants.JID_EMPTY, taskId))
			return false;

		// Queuing lets checkIdle find a stanza and return 2; parsing and the listener calls happen
		// right here, inside handleResponse.
		queueStanza(response);

		parseLeaderBoard(response);

		return true;
	}

	@Override
	protected int checkPending() {
		// Sends the stanza stored by requestLeaderBoard, so that call must have succeeded first; a
		// non-zero result from sendStanza gives 3, otherwise 4.
		return sendStanza(request) != 0 ? 3 : 4;
	}

	@Override
	protected int checkIdle() {

		// Returns -1 while handleResponse has queued no reply, and 2 once it has.
		Element result = nextStanza();
		if (result == null) {
			return -1;
		}

		return 2;
	}

	protected String nextTaskId() {
		return "LeaderBoardGetTask" + taskCount++;
	}

	protected void parseLeaderBoard(Element response) {

		if (response == null)
			return;

		Element queryEl = response.getChildElement(queryElement);
		if (queryEl == null)
			return;

		Element leaderEl = queryEl.getChildElement(leaderElement);

		Vector leaders = new Vector();

		// Walks the leader siblings in document order; a query with no leader still notifies
		// listeners, with an empty iterator.
		while (leaderEl != null) {

			int rank = NumberParser.parseInt(leaderEl.getAttribute(rankElement));

			Element userEl = leaderEl.getChildElement(userElement);
			// Missing child elements give empty strings, and an empty user text leaves the entry's
			// jid null instead of building a Jid from it.
			String userStr = (userEl == null) ? "" : userEl.getText2();
			Jid jid = null;
			if (userStr != null && userStr.length() >= 1)
				jid = new Jid(userStr);

			Element nameEl = leaderEl.getChildElement(nameElement);
			String name = (nameEl == null) ? "" : nameEl.getText2();

			Element moneyEl = leaderEl.getChildElement(moneyElement);
			String money = (moneyEl == null) ? "" : moneyEl.getText2();

			Element genderEl = leaderEl.getChildElement(genderElement);
			String genderStr = (genderEl == null) ? "" : genderEl.getText2();
			Gender gender = GenderParser.parseGender(genderStr);

			Element hashEl = leaderEl.getChildElement(hashElement);
			String hash = (hashEl == null) ? "" : hashEl.getText2();

			// Create the new leader
			ContactInfo newLeader = new ContactInfo();
			newLeader.setRank(rank);
			newLeader.setJid(jid);
			newLeader.setName(name);
			newLeader.setMoney(money);
			newLeader.setGender(gender);
			newLeader.setHash(hash);

			// Add the new leader to the collection
			leaders.add(newLeader);

			// Grab the next leader
			leaderEl = leaderEl.nextNamedElement(leaderElement);
		}

		notifyLeaderBoard(leaders.iterator());
	}

	protected void notifyLeaderBoard(Iterator leaders) {

		// Every listener gets an iterator of its own over the entries.
		Vector entries = CardUtils.collectCards(leaders);
		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((LeaderBoardListener) enumListeners.nextElement()).onLeaderBoardReceived(entries.iterator());
		}
	}

	@Override
	public int onFailure() {

		// Listeners are told the request failed before the base failure handling runs.
		notifyFailed();

		return super.onFailure();
	}

	protected void notifyFailed() {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((LeaderBoardListener) enumListeners.nextElement()).onLeaderBoardFailed();
		}
	}
        
}
