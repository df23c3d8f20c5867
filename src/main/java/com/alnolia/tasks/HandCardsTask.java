/*
 * Receives hand cards and pass settings that the server pushes as an iq set and turns them into a
 * Hand for listeners. handleStanza parses each matching request straight away, notifies every
 * listener, then queues the stanza. processStart later takes the queued stanza and answers it with
 * an iq result, returning 1, or -1 when nothing is queued. Listeners therefore see the hand before
 * the server gets its acknowledgement.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Vector;

import com.alnolia.card.Card;
import com.alnolia.hearts.a.Hand;
import com.alnolia.hearts.a.NumberParser;
import com.alnolia.hearts.a.PassDirection;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * HandCardsTask : Handles incoming hand cards and the pass settings.
 */
public class HandCardsTask extends XmppTask {

	protected final static QName QUERY = new QName (true, "hearts:iq:handcards", "query");
	protected final static QName CARDS = new QName (true, "hearts:iq:handcards", "cards");
	protected final static QName CARD = new QName (true, "hearts:iq:handcards", "card");
	protected final static QName PASS = new QName (true, "hearts:iq:handcards", "pass");
	protected final static QName VALUE = new QName (true, "hearts:iq:handcards", "value");
	protected final static QName NUM_CARDS = new QName (true, "hearts:iq:handcards", "numcards");
	protected final static QName TIMEOUT = new QName (true, "hearts:iq:handcards", "timeout");

	private Vector listeners;

	public HandCardsTask (Task taskParent) {
		super (taskParent, 4);
		listeners = new Vector ();
	}

	public void addListener (HandCardsListener listener) {
		// indexOf compares with equals, so a listener equal to one already registered is not added
		// again.
		if (listeners.indexOf (listener) == -1)
			listeners.add (listener);
	}

	protected void parseHandCards (Element result) {
		if (result != null) {
			Element query = result.getChildElement (QUERY);

			if (query != null) {
				String game = result.getAttribute (XmppConstants.FROM);
				// A missing or empty from attribute gives the Hand a null game jid.
				Jid gameJid = game != null && game.length () > 0 ? new Jid (game) : null;
				Hand hand = new Hand (gameJid);
				Element cards = query.getChildElement (CARDS);
				if (cards != null) {
					Element element = cards.getChildElement (CARD);
					// Walks the sibling card elements one by one; each body is parsed as an int
					// and wrapped in a Card.
					while (element != null) {
						String text = element.getBodyText ();
						hand.addCard (new Card (NumberParser.parseInt (text)));
						element = element.nextNamedElement (CARD);
					}
				}
				Element pass = query.getChildElement (PASS);
				if (pass != null) {
					Element valueElement = pass.getChildElement (VALUE);
					int value = NumberParser.parseIntOr (valueElement == null ? "" : valueElement.getBodyText (), 0);
					PassDirection[] directions = PassDirection.values ();
					// A negative value, or one not below the number of PassDirection constants,
					// falls back to index 0, so bad input selects the first direction instead of
					// throwing.
					if (value < 0 || value >= directions.length)
						value = 0;
					hand.setDirection (directions[value]);
					Element timeoutElement = pass.getChildElement (TIMEOUT);
					hand.setPassTimeout (NumberParser.parseInt (timeoutElement == null ? "" : timeoutElement.getBodyText ()));
					Element numCardsElement = pass.getChildElement (NUM_CARDS);
					hand.setPassCount (NumberParser.parseInt (numCardsElement == null ? "" : numCardsElement.getBodyText ()));
				}
				// Listeners are notified even when neither cards nor pass is present, with a Hand
				// to which nothing was added.
				notifyListeners (hand);
			}
		}
	}

	protected void notifyListeners (Hand hand) {
		Enumeration iter = listeners.elements ();
		while (iter.hasMoreElements ()) {
			HandCardsListener listener = (HandCardsListener) iter.nextElement ();
			listener.onHandCards (hand);
		}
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

	@Override
	public boolean handleStanza (Element result) {
		boolean processed = false;
		if (result == null)
			return processed;

		// Only iq stanzas of type set that carry the handcards query are taken; anything else
		// returns false.
		if (matchRequestIq (result, "set", QUERY)) {
			parseHandCards (result);
			queueStanza (result);
			processed = true;
		}

		return processed;
	}
}
