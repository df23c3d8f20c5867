/*
 * Receives a friend's answer to a table invitation, pushed as an IQ set with a
 * hearts:iq:invitationreply query, and passes it to InvitationReplyListener objects. processPacket
 * claims a matching set request, stores it and notifies the listeners straight away. evaluate only
 * reports whether a packet is stored and sends nothing back.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class InvitationReplyTask extends IqTask {

    protected static final QName queryElement =
        new QName(true, "hearts:iq:invitationreply", "query");

    protected static final QName friendElement =
        new QName(true, "hearts:iq:invitationreply", "friend");

    protected static final QName acceptedElement =
        new QName(true, "hearts:iq:invitationreply", "accepted");

    protected static final QName denyElement =
        new QName(true, "hearts:iq:invitationreply", "deny");

    /**
     * Listeners in registration order; addListener skips duplicates.
     */
    private Vector listeners = new Vector();

    public InvitationReplyTask(Task task) {
        super(task, 4);
    }

    public void addListener(InvitationReplyListener listener) {
        if (listeners.indexOf(listener) == -1) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean processPacket(Element reply) {
		// Any packet that is not a set request with this query is left unclaimed.
		if (!isRequest(reply, "set", queryElement)) {
			return false;
		}
        setPacket(reply);
        processResponse(reply);
        return true;
    }

    @Override
    protected int evaluate() {
        Element result = getPacket();
        if (result == null) {
            // Returns -1 until a request has been stored and 1 after; no acknowledgement is sent
            // here.
            return -1;
        }
        return 1;
    }

    protected void processResponse(Element info) {
        if (info != null) {
            Element query = info.getChildElement(queryElement);
            if (query != null) {
                // retrieve the sender
                Element sender = query.getChildElement(friendElement);
                // A missing friend element gives the empty string, which notifyReplyFromName still
                // turns into a Jid.
                String senderStr = (sender == null) ? "" : sender.getText2();

                // retrieve recipient value
                String recipientStr = info.getAttribute(XmppConstants.FROM);
                // The packet's from attribute is passed as the table argument of onReply; an empty
                // or absent one gives null.
                Jid recipient = (recipientStr == null || recipientStr.length() <= 0) ? null : new Jid(recipientStr);

                // notify listeners of the reply
                boolean accepted = query.getChildElement(acceptedElement) != null;
                // Acceptance is true only when an accepted child is present. The deny element is
                // not read, so a query with neither child counts as refused.
                notifyReplyFromName(senderStr, recipient, accepted);
            }
        }
    }

    protected void notifyReplyFromName(String senderStr, Jid recipient, boolean accepted) {
        Jid sender = new Jid(senderStr);
        notifyReply(sender, recipient, accepted);
    }

    protected void notifyReply(Jid sender, Jid recipient, boolean accepted) {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            InvitationReplyListener l = (InvitationReplyListener)iter.nextElement();
            l.onReply(sender, recipient, accepted);
        }
    }
}
