/*
 * Receives turn updates pushed as IQ set packets with a hearts:iq:turn query, builds a Turn from
 * each one and passes it to TurnUpdateListener objects. processPacket parses and notifies before
 * storing the packet. evaluate then answers the stored request with an IQ result through
 * acknowledge. Every field in the packet is optional: missing text is parsed from the empty
 * string, and missing or empty Jids become null.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Vector;

import com.alnolia.card.CardFactory;
import com.alnolia.card.Suit;
import com.alnolia.hearts.a.Turn;
import com.alnolia.hearts.a.NumberParser;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class TurnUpdateTask extends IqTask {

    private static final QName queryElement =
        new QName(true, "hearts:iq:turn", "query");

    private static final QName playerElement =
        new QName(true, "hearts:iq:turn", "player");

    private static final QName indexElement =
        new QName(true, "hearts:iq:turn", "index");

    private static final QName timeoutElement =
        new QName(true, "hearts:iq:turn", "timeout");

    private static final QName heartsBrokenElement =
        new QName(true, "hearts:iq:turn", "heartsbroken");

    private static final QName suitElement =
        new QName(true, "hearts:iq:turn", "suit");

    /**
     * Listeners in registration order; addListener ignores duplicates.
     */
    private Vector listeners = new Vector();

    public TurnUpdateTask(Task task) {
        super(task, 4);
    }

    public void addListener(TurnUpdateListener listener) {
        if (listeners.indexOf(listener) == -1) {
            listeners.add(listener);
        }
    }

    /**
     * Sends the result that createResult builds for the given request; a null packet sends
     * nothing.
     */
    protected void acknowledge(Element info) {
        if (info != null) {
            send(createResult(info));
        }
    }

    /**
     * Builds a Turn from the turn query and passes it to every listener. Nothing happens when the
     * packet or its query element is missing.
     */
    protected void parseTurn(Element info) {
        if (info != null) {
            Element query = info.getChildElement(queryElement);
            if (query != null) {
                // retrieve sender value
                String senderStr = info.getAttribute(XmppConstants.FROM);
                // The packet's from attribute says who sent the update; an empty or absent one
                // gives null.
                Jid sender = (senderStr == null || senderStr.length() <= 0) ? null : new Jid(senderStr);

                // retrieve player value
                String playerStr;
                Element player = query.getChildElement(playerElement);
                if (player == null) {
                    playerStr = "";
                }
                else {
                    playerStr = player.getText2();
                }
                // The player element names whose turn it is; Turn receives both Jids, with the
                // sender first.
                Jid playerJid = (playerStr == null || playerStr.length() <= 0) ? null : new Jid(playerStr);

                // retrieve index value
                String indexStr;
                Element index = query.getChildElement(indexElement);
                if (index == null) {
                    indexStr = "";
                }
                else {
                    indexStr = index.getText2();
                }
                // Index and timeout come from their element text, so text of 2 in the index
                // element gives an index of 2.
                int idx = NumberParser.parseInt(indexStr);

                // retrieve timeout value
                String timeoutStr;
                Element timeout = query.getChildElement(timeoutElement);
                if (timeout == null) {
                    timeoutStr = "";
                }
                else {
                    timeoutStr = timeout.getText2();
                }
                int to = NumberParser.parseInt(timeoutStr);
                
                // retrieve hearts broken flag
                boolean heartsBroken = (query.getChildElement(heartsBrokenElement) != null);

                // retrieve suitToPlay value
                String suitStr;
                Element suit = query.getChildElement(suitElement);
                if (suit == null) {
                    suitStr = "";
                }
                else {
                    suitStr = suit.getText2();
                }
                int suitIndex = NumberParser.parseInt(suitStr);
                // The suit arrives as an ordinal and CardFactory turns it back into a Suit; what a
                // missing or out-of-range ordinal yields is decided there.
                Suit suitToPlay = CardFactory.suitFromOrdinal(suitIndex);

                Turn match = new Turn(sender, playerJid);
                match.setIndex(idx);
                match.setTimeout(to);
                match.setHeartsBroken(heartsBroken);
                match.setSuit(suitToPlay);

                // The same Turn object is handed to every listener.
                notifyListeners(match);
            }
        }
    }

    protected void notifyListeners(Turn match) {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            TurnUpdateListener listener = (TurnUpdateListener)iter.nextElement();
            listener.onTurnUpdate(match);
        }
    }

    @Override
    protected int evaluate() {
        Element result = getPacket();
        if (result == null) {
            // Returns -1 until a turn packet is stored; after that the acknowledgement goes out
            // and 1 is returned.
            return -1;
        }
        else {
            acknowledge(result);
            return 1;
        }
    }

    @Override
    public boolean processPacket(Element response) {
		// Listeners are notified here, before setPacket stores the packet and before evaluate
		// sends the acknowledgement.
		if (response != null && isRequest(response, "set", queryElement)) {
            parseTurn(response);
            setPacket(response);
			return true;
		}
        return false;
    }
}
