/*
 * Receives round results that the server pushes as an iq set and reports them to listeners as a
 * Ranking. handleStanza parses each matching request straight away, which notifies listeners, and
 * then queues it. processStart later takes the queued stanza and acknowledges it with an iq
 * result, returning 1, or -1 when the queue is empty. Parsing makes two passes over the query:
 * first over the player elements for points, then over the players under matchover for coins.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import com.alnolia.hearts.a.NumberParser;
import com.alnolia.hearts.a.Participant;
import com.alnolia.hearts.a.Ranking;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xml.XmlConstants;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Handles incoming match results and reports them to the listeners.
 */
public class MatchResultTask extends XmppTask {

	protected final static QName QUERY = new QName (true, "hearts:iq:result", "query");
	protected final static QName RESTART = new QName (true, "hearts:iq:result", "restart");
	protected final static QName PLAYER = new QName (true, "hearts:iq:result", "player");
	/**
	 * Coins, id and shoot_the_moon are read as attributes, so they use the empty namespace, unlike
	 * the element names around them.
	 */
	protected final static QName COINS = new QName (true, XmlConstants.EMPTY, "coins");
	protected final static QName MATCH_OVER = new QName (true, "hearts:iq:result", "matchover");
	protected final static QName CURRENT_POINTS = new QName (true, "hearts:iq:result", "currentpoints");
	protected final static QName OVERALL_POINTS = new QName (true, "hearts:iq:result", "overallpoints");
	protected final static QName ID = new QName (true, XmlConstants.EMPTY, "id");
	protected final static QName SHOOT_THE_MOON = new QName (true, XmlConstants.EMPTY, "shoot_the_moon");

	private Vector listeners;

	public MatchResultTask (Task taskParent) {
		super (taskParent, 4);
		listeners = new Vector ();
	}

	public void addListener (MatchResultListener listener) {
		if (listeners.indexOf (listener) == -1)
			listeners.add (listener);
	}

	@Override
	public boolean handleStanza (Element result) {
		boolean processed = false;
		if (result == null)
			return processed;

		// Only iq sets carrying the result query are taken; the stanza is queued after parsing so
		// processStart can acknowledge it.
		if (matchRequestIq (result, "set", QUERY)) {
			parseMatchOver (result);

			queueStanza (result);
			processed = true;
		}

		return processed;
	}

	/**
	 * Answers the server's request with an iq result.
	 */
	protected void acknowledge (Element result) {
		if (result != null) {
			Element ack = makeIqResult (result);
			sendStanza (ack);
		}
	}

	/**
	 * Reads the points of every player and the coins of the players listed
	 * under match over.
	 */
	protected void parseMatchOver (Element result) {
		if (result == null)
			return;

		Element query = result.getChildElement (QUERY);
		if (query == null)
			return;

		String game = result.getAttribute (XmppConstants.FROM);
		Jid gameJid = game != null && game.length () > 0 ? new Jid (game) : null;
		Element restartElement = query.getChildElement (RESTART);
		int restart = NumberParser.parseInt (restartElement == null ? "" : restartElement.getBodyText ());
		Ranking ranking = new Ranking (gameJid);
		ranking.setRestart (restart);
		Element player = query.getChildElement (PLAYER);
		while (player != null) {
			String playerId = player.getAttribute (ID);
			// Players without an id attribute are skipped; moving to the next sibling before
			// continue keeps the loop from revisiting the same element.
			if (playerId == null || playerId.length () < 1) {
				player = player.nextNamedElement (PLAYER);
				continue;
			}

			Jid playerJid = new Jid (playerId);
			Participant participant = new Participant (playerJid);
			Element currentPointsElement = player.getChildElement (CURRENT_POINTS);
			boolean shootTheMoon = false;
			// Stays empty when currentpoints is absent, so that case reaches parseInt the same way
			// as the other missing fields.
			String currentPointsText = "";
			if (currentPointsElement != null) {
				String shootTheMoonText = currentPointsElement.getAttribute (SHOOT_THE_MOON);
				// Only the exact attribute value true sets the flag; values such as TRUE or 1
				// leave it false.
				shootTheMoon = shootTheMoonText != null && shootTheMoonText.length () > 0 && shootTheMoonText.equals ("true");
				currentPointsText = currentPointsElement.getBodyText ();
			}
			int currentPoints = NumberParser.parseInt (currentPointsText);
			Element overallPointsElement = player.getChildElement (OVERALL_POINTS);
			int overallPoints = NumberParser.parseInt (overallPointsElement == null ? "" : overallPointsElement.getBodyText ());
			participant.setShootTheMoon (shootTheMoon);
			participant.setCurrentPoints (currentPoints);
			participant.setOverallPoints (overallPoints);
			ranking.addParticipant (participant);
			player = player.nextNamedElement (PLAYER);
		}
		Element matchOverElement = query.getChildElement (MATCH_OVER);
		if (matchOverElement != null) {
			// In this pass the player jid comes from the element body, not from the id attribute
			// used above.
			player = matchOverElement.getChildElement (PLAYER);
			while (player != null) {
				String playerText = player == null ? "" : player.getBodyText ();
				// Coins are read before the empty-body check and default to 0 when the coins
				// attribute is absent.
				int coins = player.hasAttribute (COINS) ? NumberParser.parseInt (player.getAttribute (COINS)) : 0;
				if (playerText == null || playerText.length () <= 0) {
					player = player.nextNamedElement (PLAYER);
					continue;
				}

				Jid playerJid = new Jid (playerText);
				// Every participant whose jid equals this player gets the coins; a match-over
				// player with no earlier player element gets none but is still recorded below.
				for (Iterator iter = ranking.participantIterator (); iter.hasNext ();) {
					Participant participant = (Participant) iter.next ();
					if (participant.getJid ().equals (playerJid))
						participant.setCoins (coins);

				}

				ranking.addMatchOverPlayer (playerJid);
				player = player.nextNamedElement (PLAYER);
			}
		}

		// Listeners get a ranking even when it has no participants; stanzas without the query
		// return earlier and notify no one.
		notifyListeners (ranking);
	}

	protected void notifyListeners (Ranking ranking) {
		Enumeration iter = listeners.elements ();
		while (iter.hasMoreElements ()) {
			MatchResultListener listener = (MatchResultListener) iter.nextElement ();
			listener.onMatchResult (ranking);
		}
	}

	@Override
	protected int processStart () {
		int result = 1;
		Element res = nextStanza ();
		if (res == null) {
			result = -1;
		} else {
			acknowledge (res);
		}
		return result;
	}
}
