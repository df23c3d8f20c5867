package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import com.alnolia.card.Card;
import com.alnolia.hearts.a.NumberParser;
import com.alnolia.hearts.a.TrickResult;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Task that handles the information about which of the players
 * has won a trick.
 */
public class TrickWinnerHandler extends XmppTask {
	// QNames related to the IQ component
	private static final QName trickQueryTag = new QName(true, "hearts:iq:trickwinner", "query");
	/**
	 * Player, points and pointcards are children of the query; card elements sit under pointcards.
	 */
	private static final QName trickPlayerTag = new QName(true, "hearts:iq:trickwinner", "player");
	private static final QName trickPointsTag = new QName(true, "hearts:iq:trickwinner", "points");
	private static final QName trickPointCardsTag = new QName(true, "hearts:iq:trickwinner", "pointcards");
	private static final QName trickCardTag = new QName(true, "hearts:iq:trickwinner", "card");

	// Listeners this one has
	private Vector listeners;
		
	/**
	 * Standard constructor; simply calls superclass constructor.
	 */
	public TrickWinnerHandler(Task parentTask) {
		super(parentTask, 4);
		
		listeners = new Vector();
	}
	
	
	public void addListener(TrickWinnerListener listener) {
		// Avoid duplicate listeners
		if (listeners.indexOf(listener) != -1)
			return;
		
		listeners.add(listener);
	}
	
	
	// This task handles an IQ component that contains information about
	//the winner of a trick.
	@Override
	public boolean handleStanza(Element e) {
		if (e != null && matchesIq(e, "set", trickQueryTag)) {
			// Yes, it's ours.
			parseTrickWinner(e);
			
			// Queue it for acknowledging
			queueStanza(e);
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


	protected void parseTrickWinner(Element state) {
		if (state == null)
			return;
		
		Element query = state.getChildElement(trickQueryTag);
		if (query == null)
			return;
		
		// The sender of the IQ
		String s = state.getAttribute(XmppConstants.ATTR_FROM);
		// An empty from attribute gives a null source.
		Jid source = (s == null || s.length() <= 0) ? null : new Jid(s);
		
		// Player is inside a query tag
		Jid player = null;
		Element element = query.getChildElement(trickPlayerTag);
		String playerString = (element == null) ? "" : element.getText2();
		if (playerString != null && playerString.length() > 0)
			player = new Jid(playerString);
		
		// Points as an integer
		element = query.getChildElement(trickPointsTag);
		String pointString = (element == null) ? "" : element.getText2();
		// A missing points element gives an empty string, and its value is left to
		// NumberParser.parseInt.
		int points = NumberParser.parseInt(pointString);
		
		TrickResult result = new TrickResult(source, player);
		result.setPoints(points);
		
		// Point cards
		element = query.getChildElement(trickPointCardsTag);
		Element card = (element == null) ? null : element.getChildElement(trickCardTag);
		while (card != null) {
			pointString = card.getText2();
			// Empty card elements are skipped instead of being turned into a Card.
			if (pointString != null && pointString.length() > 0) {
				result.addCard(new Card(NumberParser.parseInt(pointString)));
			}
				
			// Find the next card node
			card = card.nextNamedElement(trickCardTag);
		}
		
		// Notify the listeners
		notifyTrickWon(result);
	}
	
	
	/**
	 * Notifies all listeners that a trick has been won by some player.
	 */
	protected void notifyTrickWon(TrickResult trickResult) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			TrickWinnerListener listener = (TrickWinnerListener)iter.next();
			listener.onTrickWon(trickResult);
		}
	}
}
