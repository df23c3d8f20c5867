/*
 * Handles a buy-gift result that arrives as an IQ set carrying a game:iq:buygiftRes query.
 * processPacket claims a matching packet, stores it, and passes the cost text to the listeners
 * right away. evaluate later answers that stored request with an IQ result. Listeners are kept in
 * one Vector and are notified in the order they were added.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.XmppConstants;

public class BuyGiftResultTask extends IqTask {

    private static final QName queryElement =
        new QName(true, "game:iq:buygiftRes", "query");

    private static final QName costElement =
        new QName(true, "game:iq:buygiftRes", "cost");

    /**
     * Registered listeners; addListener skips one already present, so each listener is called once
     * per event.
     */
    private Vector listeners = new Vector();

    public BuyGiftResultTask(Task task) {
        super(task, 4);
    }

    public void addListener(BuyGiftResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean processPacket(Element result) {
		// Only a set request with the buygiftRes query is claimed; any other packet returns false
		// and is not stored.
		if (result != null && isRequest(result, "set", queryElement)) {
			setPacket(result);
            handleResult(result);
			return true;
		}
        return false;
    }

    /**
     * Answers the stored request with the packet built by createResult; a null packet sends
     * nothing.
     */
    protected void processResponse(Element info) {
        if (info != null) {
            send(createResult(info));
        }
    }

    @Override
    protected int evaluate() {
        Element result = getPacket();
        // With no packet stored yet this returns -1; once one is stored, the acknowledgement is
        // sent and 1 is returned.
        if (result == null) {
            return -1;
        }
        else {
            processResponse(result);
            return 1;
        }
    }

    @Override
    protected int defaultState() {
        return getPacket() == null ? -1 : 2;
    }

    protected void handleResult(Element info) {
        if (info != null) {
            // retrieve result value
            String result = info.getAttribute(XmppConstants.TYPE);
            // A type other than set goes to onBuyGiftFailure, while a set packet that lacks the
            // query element notifies no one.
            if (result != null && result.equals("set")) {
                if (result != null) {
                    Element query = info.getChildElement(queryElement);
                    if (query != null) {
                        // retrieve cost value
                        Element cost = query.getChildElement(costElement);
                        String costStr = null;
                        // A missing cost element hands null to onBuyGiftSuccess rather than an
                        // empty string.
                        notifyResult(cost != null ? cost.getText2() : costStr);
                    }
                }
            }
            else {
                notifyError();
            }
        }
    }

    protected void notifyResult(String cost) {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            BuyGiftResultListener l = (BuyGiftResultListener)iter.nextElement();
            l.onBuyGiftSuccess(cost);
        }
    }

    protected void notifyError() {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            BuyGiftResultListener l = (BuyGiftResultListener)iter.nextElement();
            l.onBuyGiftFailure();
        }
    }
}
