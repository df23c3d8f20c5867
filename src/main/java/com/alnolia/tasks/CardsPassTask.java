/*
 * Passes cards to another player with an IQ set in the hearts:iq:pass namespace and reports what
 * comes back. start builds the packet, with one card element per non-null Card holding its numeric
 * value, and evaluate sends it. processPacket matches the reply by id, reads the cards the reply
 * lists and passes them to every CardsPassListener. A reply whose type is not result, and any call
 * to resultState, reaches listeners as onPassFailed with the target player.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import com.alnolia.card.Card;
import com.alnolia.hearts.a.NumberParser;
import com.alnolia.util.CardUtils;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class CardsPassTask extends IqTask {

    protected static final QName queryElement =
        new QName(true, "hearts:iq:pass", "query");

    protected static final QName cardsElement =
        new QName(true, "hearts:iq:pass", "cards");

    protected static final QName cardElement =
        new QName(true, "hearts:iq:pass", "card");

    /**
     * Static, so CardsPassTask ids count up across all instances: CardsPassTask0, CardsPassTask1
     * and so on.
     */
    private static int counter = 0;

    /* the unique id used for this request*/
    protected String taskId;

    /* the destination*/
    protected Jid target;

    /* the request packet*/
    protected Element request;

    /**
     * Listeners in registration order; addListener ignores one already present.
     */
    protected Vector listeners;

    public CardsPassTask(Task task) {
        super(task, 2);
        setTimeout(30);
        listeners = new Vector();
    }

    public void addListener(CardsPassListener listener) {
        if (listeners.indexOf(listener) == -1) {
            listeners.add(listener);
        }
    }

    /**
     * Returns 2 and builds nothing unless the state is 0 and both arguments are non-null;
     * otherwise it stores id and target and returns 0. The cards iterator is used up here.
     */
    public int start(Jid targetPlayer, Iterator cards) {
        int state = getState();
        if (state != 0 ||
            targetPlayer == null || cards == null) {
            return 2;
        }
        taskId = createTaskId();
        target = targetPlayer;

        Element info = createIq("set", targetPlayer, taskId);
        Element query = new Element(queryElement, true);
        info.appendChild(query);

        // These locals shadow the static QName fields, so the fields are reached through the class
        // name.
        Element cardsElement = new Element(CardsPassTask.cardsElement);
        query.appendChild(cardsElement);

        while (cards.hasNext()) {
            Card c = (Card)cards.next();
            // Null entries are skipped; a card whose getValue is 12 is sent as the text 12.
            if (c != null) {
                Element cardElement = new Element(CardsPassTask.cardElement);
                cardElement.setText(Integer.toString(c.getValue()));
                cardsElement.appendChild(cardElement);
            }
        }

        request = info;
        return 0;
    }

    protected void processResponse(Element result) {
        if (result != null) {
            String resultStr = result.getAttribute(XmppConstants.TYPE);
            // Only a result type is read; any other type falls through to notifyFailure with the
            // target saved by start.
            if (resultStr != null && resultStr.equals("result")) {
                Element query = result.getChildElement(queryElement);
                if (query != null) {
                    // handle sender
                    String senderStr = result.getAttribute(XmppConstants.FROM);
                    // An empty or absent from attribute gives a null sender.
                    Jid sender = (senderStr != null && senderStr.length() > 0) ? new Jid(senderStr) : null;
                    // retrieve cards value
                    Vector incomingCards = new Vector();
                    Element cards = query.getChildElement(cardsElement);
                    if (cards != null) {
                        Element cardElement = cards.getChildElement(CardsPassTask.cardElement);
                        while (cardElement != null) {
                            String card = cardElement.getText2();
                            // Each card text is parsed into a Card; a result with no cards element
                            // still reports success, with an empty iterator.
                            Card c = new Card(NumberParser.parseInt(card));
                            incomingCards.add(c);
                            // Walks the card elements one by one. The way nextNamedElement moves
                            // between siblings is defined in Element.
                            cardElement = cardElement.nextNamedElement(CardsPassTask.cardElement);
                        }
                    }
                    notifyCardsReceived(sender, incomingCards.iterator());
                }
                // A result without a query element returns here without notifying anyone.
                return;
            }
        }
        notifyFailure(target);
    }

    protected String createTaskId() {
        return "CardsPassTask" + counter++;
    }

    /**
     * The incoming iterator can be walked only once, so it is gathered into a Vector before the
     * loop.
     */
    protected void notifyCardsReceived(Jid sender, Iterator cards) {
        // Every listener gets an iterator of its own over the cards.
        Vector received = CardUtils.collectCards(cards);
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            CardsPassListener listener = (CardsPassListener)iter.nextElement();
            listener.onCardsReceived(sender, received.iterator());
        }
    }

    protected void notifyFailure(Jid sender) {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            CardsPassListener listener = (CardsPassListener)iter.nextElement();
            listener.onPassFailed(sender);
        }
    }

    @Override
    protected int evaluate() {
        // A nonzero send result gives 3, success gives 4; request must have been built by start.
        return send(request) != 0 ?
            3 : 4;
    }

    @Override
    protected int defaultState() {
        if (getPacket() == null) {
            return -1;
        }
        return 2;
    }

    @Override
    public boolean processPacket(Element response) {
        Jid jid = XmppConstants.DEFAULT_JID;
		// Listeners run inside processResponse before setPacket stores the reply, so during those
		// callbacks the reply is not yet the stored packet.
		if (response != null && isReply(response, jid, taskId)) {
            processResponse(response);
            setPacket(response);
			return true;
		}
        return false;
    }

    /**
     * Notifies the listeners that the pass failed and returns the
     * inherited result state.
     */
    @Override
    public int resultState() {
        // target is null when start never succeeded, so listeners may receive a null sender here.
        notifyFailure(target);
        return super.resultState();
    }
}
