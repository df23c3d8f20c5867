/*
 * Sends a buy-gift request as an IQ set and reports the reply to BuyGiftTaskListener objects.
 * start must run first, while getState is 0, to pick a fresh id and build the packet. evaluate
 * then sends that packet, and processPacket matches the reply by id, stores it and tells listeners
 * whether its type was result. Each call to resultState also reports failure to every listener.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Vector;

import com.alnolia.virtualGifts.Gift;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class BuyGiftTask extends IqTask {

    private static final QName queryElement =
        new QName(true, "game:iq:giftbuy", "query");

    private static final QName tableIdElement =
        new QName(true, "game:iq:giftbuy", "table_id");

    private static final QName friendIdElement =
        new QName(true, "game:iq:giftbuy", "friend_id");

    private static final QName indexElement =
        new QName(true, "game:iq:giftbuy", "index");

    private static final QName costElement =
        new QName(true, "game:iq:giftbuy", "cost");

    /**
     * Static, so ids from all BuyGiftTask objects share one sequence: the first is
     * BuyGiftItemTask0, the next BuyGiftItemTask1.
     */
    private static int counter = 0;

    /* the ID used for this request*/
    private String taskId;

    /* the actual packet used in making the request*/
    private Element request;

    private Vector listeners = new Vector();

    public BuyGiftTask(Task task) {
        super(task, 2);
        // Timeout value of 30 handed to the base class, which defines its unit.
        setTimeout(30);
    }

    public void addListener(BuyGiftTaskListener listener) {
        if (listeners.indexOf(listener) == -1) {
            listeners.add(listener);
        }
    }

    /**
     * Builds the request without sending it. Returns 2 when the state is not 0 or either argument
     * is null, leaving taskId and request unchanged; otherwise returns 0.
     */
    public int start(Jid receiver, Gift gift) {
        int state = getState();
        if (state != 0 ||
            receiver == null || gift == null) {
            return 2;
        }
        taskId = createTaskId();
        // The gift fields become children of the query in the order table_id, friend_id, index,
        // cost, each holding the text its Gift getter returns.
        Element packet_out = createIq("set", receiver, taskId);
        Element query = new Element(queryElement, true);
        packet_out.appendChild(query);
        Element table_id = new Element(tableIdElement);
        table_id.setText(gift.getTableId());
        query.appendChild(table_id);
        Element friend_id = new Element(friendIdElement);
        friend_id.setText(gift.getFriendId());
        query.appendChild(friend_id);
        Element index = new Element(indexElement);
        index.setText(gift.getIndex());
        query.appendChild(index);
        Element cost = new Element(costElement);
        cost.setText(gift.getCost());
        query.appendChild(cost);
        request = packet_out;
        return 0;
    }

    @Override
    public boolean processPacket(Element response) {
        // Only a reply whose id matches the taskId set by start is claimed and stored.
        if (!isReply(response, XmppConstants.DEFAULT_JID, taskId)) {
			return false;
		}
        setPacket(response);
        processResponse(response);
        return true;
    }

    @Override
    public int resultState() {
        // Each call notifies onFailure first, whatever the reply was, then returns the inherited
        // state.
        notifyFailure();
        return super.resultState();
    }

    @Override
    protected int evaluate() {
        // A nonzero send result gives 3 and success gives 4; request comes from start, so start
        // must have succeeded before evaluation.
        if (send(request) != 0) {
            return 3;
        }
        else {
            return 4;
        }
    }

    @Override
    protected int defaultState() {
        return getPacket() == null ? -1 : 2;
    }

    protected String createTaskId() {
        return "BuyGiftItemTask" + counter++;
    }

    protected void processResponse(Element info) {
        if (info != null) {
            String result = info.getAttribute(XmppConstants.TYPE);
            // A type of result means success; a missing type or any other value, for example
            // error, means failure.
            if (result == null || !result.equals("result")) {
                notifyFailure();
            }
            else if (result != null) {
                notifySuccess();
            }
        }
    }

    /*
        Listener-related methods
    */

    protected void notifySuccess() {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            BuyGiftTaskListener listener = (BuyGiftTaskListener)iter.nextElement();
            listener.onSuccess();
        }
    }

    protected void notifyFailure() {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            BuyGiftTaskListener listener = (BuyGiftTaskListener)iter.nextElement();
            listener.onFailure();
        }
    }
}
