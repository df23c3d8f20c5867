package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import com.alnolia.card.Card;
import com.alnolia.hearts.a.NumberParser;
import com.alnolia.hearts.a.PassDirection;
import com.alnolia.util.CardUtils;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Component that receives an IQ component with the cards a player
 * has received in the card-passing phase and notifies the listeners.
 */
public class PassedCardsHandler extends XmppTask{
	/**
	 * All five tags share the namespace "hearts:iq:passed".
	 */
	protected static final QName passedQueryTag = new QName(true, "hearts:iq:passed", "query");
	protected static final QName passedCardsTag = new QName(true, "hearts:iq:passed", "cards");
	protected static final QName passedCardTag = new QName(true, "hearts:iq:passed", "card");
	protected static final QName passedSenderTag = new QName(true, "hearts:iq:passed", "sender");
	protected static final QName passValueTag = new QName(true, "hearts:iq:passed", "pass_value");
	
	protected Vector listeners;
	
	public PassedCardsHandler(Task parentTask) {
		super(parentTask, 4);
		
		listeners = new Vector();
	}
		
	/**
	 * Adds a listener that gets notifications when cards have been passed.
	 */
	public void addListener(PassedCardsListener listener) {
		if (listeners.indexOf(listener) != -1) {
			return;
		}
		
		listeners.add(listener);
	}
		
	/**
	 * Parses the IQ component and tries to detect the following information:
	 * - The sender of the IQ component.
	 * - The Sender : the player who has sent these cards.
	 * - The list of cards being passed to this player.
	 * - The passing direction.
	 */
	protected void parsePassedCards(Element cardsPassed) {
		if (cardsPassed == null)
			return;
		
		Element query = cardsPassed.getChildElement(passedQueryTag);
		if (query == null)
			return;
		
		// The source is the sender of the IQ
		String s = cardsPassed.getAttribute(XmppConstants.ATTR_FROM);
		// source is the IQ's sender; sender below is the player named inside the query, and the
		// two may differ.
		Jid source = (s == null || s.length() <= 0) ? null : new Jid(s);
		
		Jid sender = null;
		Element element = query.getChildElement(passedSenderTag);
		String value = (element == null) ? "" : element.getText2();
		if (value != null && value.length() > 0)
			sender = new Jid(value);
		
		// Next cards
		Vector cards = new Vector();
		// Without a cards element the list stays empty, and listeners still receive an empty
		// iterator.
		element = query.getChildElement(passedCardsTag);
		Element child = null;
		if (element != null)
			child = element.getChildElement(passedCardTag);
		
		// Extracts all cards in sequence
		while (child != null) {
			value = child.getText2();
			cards.add(new Card(NumberParser.parseInt(value)));
			// Each next card is searched for from the current card, so the loop follows the order
			// nextNamedElement returns.
			child = child.nextNamedElement(passedCardTag);
		}
		
		// Pass direction
		PassDirection direction = PassDirection.NONE;
		element = query.getChildElement(passValueTag);
		if (element != null) {
			value = element.getText2();
			int n = NumberParser.parseIntOr(value, 0);
			// The value indexes PassDirection in declaration order, so reordering the enum changes
			// what each number means; 0, also used when parsing fails, picks the first constant,
			// and a value outside the enum's range throws ArrayIndexOutOfBoundsException.
			direction = PassDirection.values()[n];
		}
		
		notifyCardsPassed(source, sender, cards.iterator(), direction);
	}
		
	/**
	 * Sends the result IQ acknowledging the passed-cards information.
	 */
	protected void dispatchResult(Element cardPassed) {
		if (cardPassed == null)
			return;
		
		send(createResult(cardPassed));
	}

	/**
	 * Notifies all listeners that some player has passed some cards.
	 */
	protected void notifyCardsPassed(Jid source, Jid sender,
	Iterator cards, PassDirection direction) {
		// Every listener gets an iterator of its own over the cards.
		Vector passed = CardUtils.collectCards(cards);
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			PassedCardsListener listener = (PassedCardsListener)iter.next();
			listener.onCardsPassed(source, sender, passed.iterator(), direction);
		}
	}
	
	// Acknowledges the next received IQ, if any.
	@Override
	protected int onStart() {
		Element response = nextStanza();
		if (response == null)
			return -1;
		
		dispatchResult(response);
		return 1;
	}


	/**
	 * This task handles an IQ component containing information about cards passed
	 */
	@Override
	public boolean handleStanza(Element e) {
		
		// We receive "set" packets.
		if (e != null && matchesIq(e, "set", passedQueryTag)) {
			// This is the card passed - it tries to parse it
			parsePassedCards(e);
			
			// Queue it for acknowledging
			queueStanza(e);
			return true;
		}
		return false;
	}
}
