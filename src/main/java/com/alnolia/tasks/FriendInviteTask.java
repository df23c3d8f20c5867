/*
 * Sends an invitation naming a list of friends to an invitee as an IQ set and reports whether it
 * was accepted. start writes one friend element per Jid in its bare form and remembers the
 * invitee. evaluate sends the packet and processPacket matches the reply by id. A result reply
 * calls onInviteAccepted with the reply's sender, and any other type calls onInviteDenied.
 * resultState reports a denial for the invitee saved by start.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class FriendInviteTask extends IqTask {

    private static final QName queryElement =
        new QName(true, "hearts:iq:invitefriend", "query");

    private static final QName friendElement =
        new QName(true, "hearts:iq:invitefriend", "friend");

    private static int counter = 0;

    /* the ID used for this request*/
    private String taskId;

    /* the actual packet used in making the request*/
    private Element request;

    /* the list of listeners*/
    private Vector listeners = new Vector();

    /* the request destination*/
    private Jid target;

    public FriendInviteTask(Task task) {
        super(task, 2);
        setTimeout(30);
    }

    /**
     * Returns 2 when the state is not 0. Neither argument is checked, and every list entry must be
     * a non-null Jid for the cast and the getBareJid call to work.
     */
    public int start(Jid invitee, List friends) {
        int state = getState();
        if (state != 0) {
            return 2;
        }

        taskId = createTaskId();
        target = invitee;

        // This local shadows the request field until the assignment below stores it.
        Element request = createIq("set", invitee, taskId);

        Element query = new Element(queryElement, true);
        request.appendChild(query);

        Iterator iter = friends.iterator();
        while (iter.hasNext()) {
            Jid friend = (Jid)iter.next();
            Element friendElement = new Element(FriendInviteTask.friendElement);
            // The bare form drops any resource, so player@host/phone is written as player@host.
            friendElement.setText(friend.getBareJid().asString());
            query.appendChild(friendElement);
        }

        this.request = request;

        return 0;
    }

    @Override
    protected int evaluate() {
        // A nonzero send result gives 3, success gives 4.
        return send(request) != 0 ?
            3 : 4;
    }

    @Override
    protected int defaultState() {
        return getPacket() == null ? -1 : 2;
    }

    @Override
    public boolean processPacket(Element response) {
        Jid jid = XmppConstants.DEFAULT_JID;
		if (isReply(response, jid, taskId)) {
            setPacket(response);
            processResponse(response);
            return true;
		}
        return false;
    }

    @Override
    protected int resultState() {
        // Each call reports a denial for target and returns 2 rather than the inherited state.
        notifyDenied(target);
        return 2;
    }

    protected String createTaskId() {
        return "FriendInviteTask" + counter++;
    }

    protected void processResponse(Element result) {
        if (result != null) {
            String senderStr = result.getAttribute(XmppConstants.FROM);
            // An empty or absent from attribute gives a null Jid, which is still passed to the
            // listeners.
            Jid sender = (senderStr != null && senderStr.length() > 0) ? new Jid(senderStr) : null;

            String status = result.getAttribute(XmppConstants.TYPE);
            // Only a type of exactly result counts as acceptance; a missing, empty or other type
            // is a denial.
            if (status == null || status.length() == 0 || !status.equals("result")) {
                notifyDenied(sender);
                return;
            }
            notifyAccepted(sender);
        }
    }

    protected void notifyDenied(Jid sender) {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            FriendInviteListener l = (FriendInviteListener)iter.nextElement();
            l.onInviteDenied(sender);
        }
    }

    protected void notifyAccepted(Jid sender) {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            FriendInviteListener l = (FriendInviteListener)iter.nextElement();
            l.onInviteAccepted(sender);
        }
    }

    public void addListener(FriendInviteListener l) {
        if (listeners.indexOf(l) == -1) {
            listeners.add(l);
        }
    }
}
