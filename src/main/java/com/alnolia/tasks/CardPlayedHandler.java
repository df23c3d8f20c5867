package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import com.alnolia.card.Card;
import com.alnolia.hearts.a.NumberParser;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * This task receives the information when one of the players has played a card.
 */
public class CardPlayedHandler extends XmppTask {
	// For identifying the IQ component with the card played information.
	protected static final QName cardPlayedQueryTag = new QName(true, "hearts:iq:cardplayed", "query");
	/**
	 * Player and card are children of the query element, not of the IQ itself.
	 */
	protected static final QName cardPlayedPlayerTag = new QName(true, "hearts:iq:cardplayed", "player");
	protected static final QName cardPlayedCardTag = new QName(true, "hearts:iq:cardplayed", "card");
	
	private Vector listeners;
	
	// Constructor - just calls superclass constructor.
	public CardPlayedHandler(Task parentTask) {
		// Handlers use 4 where request tasks use 2.
		super(parentTask, 4);
		listeners = new Vector();		
	}
	
	/**
	 * Adds a listener which will be notified when a card has been played.
	 */
	public void addListener(CardPlayedListener listener) {
		// Adding the same listener twice has no effect, so it is notified once per card.
		if (listeners.contains(listener) == true)
			return;
		listeners.add(listener);
	}
	
	/**
	 * Tries to parse the IQ component that has already been found
	 * to contain the card-played information.
	 */
	protected void parseCardPlayed(Element cardPlayed) {
		if (cardPlayed == null)
			return;
		
		Element query = cardPlayed.getChildElement(cardPlayedQueryTag);
		if (query == null)
			return;
		
		// The sender of the IQ.
		String s = cardPlayed.getAttribute(XmppConstants.ATTR_FROM);
		// An empty from attribute is treated like a missing one and gives a null player.
		Jid player = (s == null || s.length() <= 0) ? null : new Jid(s);
		
		// The player who played the card.
		Jid cardPlayedPlayer = null;
		Element element = query.getChildElement(cardPlayedPlayerTag);
		// A missing player element leaves playedBy null rather than failing.
		String cardPlayedPlayerString = (element == null) ? "" : element.getText2();
		if (cardPlayedPlayerString != null && cardPlayedPlayerString.length() > 0)
			cardPlayedPlayer = new Jid(cardPlayedPlayerString);
		
		// The card that was played.
		Card played = null;
		element = query.getChildElement(cardPlayedCardTag);
		String playedValue = (element == null) ? "" : element.getText2();
		// Unlike MakeMoveTask, the card here arrives as a number and is built with the int
		// constructor; what a missing or empty value parses to depends on NumberParser.parseInt.
		played = new Card(NumberParser.parseInt(playedValue));
		
		// Handle the result of parsing the IQ component
		notifyCardPlayed(player, cardPlayedPlayer, played);
	}
	
	/**
	 * Sends the result IQ acknowledging the card-played information.
	 */
	protected void dispatchResult(Element cardPlayed) {
		if (cardPlayed == null)
			return;
		
		// The acknowledgement is a result IQ created from the received set, so the sender can
		// match it.
		send(createResult(cardPlayed));
	}
	
	/**
	 * Notifies all listeners that a card has been played by some player.
	 */
	protected void notifyCardPlayed(Jid player, Jid playedBy, Card c) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			CardPlayedListener listener = (CardPlayedListener)iter.next();
			listener.onCardPlayed(player, playedBy, c);
		}
	}
	
	// Acknowledges the next received IQ, if any.
	@Override
	protected int onStart() {
		// Each start acknowledges at most one queued stanza.
		Element response = nextStanza();
		if (response == null)
			return -1;
		
		dispatchResult(response);
		return 1;
	}
	
	/**
	 * This task handles an IQ component containing information about 
	 * a card being played.
	 */
	@Override
	public boolean handleStanza(Element e) {
		// Only "set" IQs with the cardplayed query are claimed; listeners are notified before the
		// stanza is queued for the acknowledgement.
		if (e != null && matchesIq(e, "set", cardPlayedQueryTag)) {
			// Yes, it's a card played information packet, parse it
			// and notify the listeners
			parseCardPlayed(e);
			
			// Queue it for acknowledging
			queueStanza(e);
			return true;
		}
		return false;
	}
}
