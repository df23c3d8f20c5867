/*
 * Fetches the player's pending game invitations with an IQ get and hands them to
 * InvitationsListener objects as a List of PlayerInfo. start builds a get carrying an empty query
 * to the given Jid, and evaluate sends it. processPacket matches the reply by id and parses each
 * invitation element in turn. resultState reports cancellation to every listener before returning
 * the inherited state.
 */
package com.alnolia.tasks;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import com.alnolia.hearts.game.PlayerInfo;
import com.alnolia.hearts.a.NumberParser;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class InvitationsRetrieverTask extends IqTask {

    protected static final QName queryElement =
        new QName(true, "hearts:iq:invitations", "query");

    protected static final QName invitationElement = 
        new QName(true, "hearts:iq:invitations", "invitation");

    protected static final QName tableIdElement = 
        new QName(true, "hearts:iq:invitations", "tableid");

    protected static final QName senderElement =
        new QName(true, "hearts:iq:invitations", "sender");

    protected static final QName nameElement =
        new QName(true, "hearts:iq:invitations", "name");

    protected static final QName timeElement =
        new QName(true, "hearts:iq:invitations", "time");

    /* the invitation request counter*/
    private static int counter = 0;

    /* the actual request packet*/
    protected Element request;

    /* the taskId*/
    private String taskId;

    /* the listeners*/
    protected Vector listeners;

    /**
     * Constructs a new instance of this <b>Task</b>.
     */
    public InvitationsRetrieverTask(Task task) {
        super(task, 2);
        setTimeout(30);
        listeners = new Vector();
    }

    public void addListener(InvitationsListener listener) {
        // A listener already present is not added again, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Prepares the request of this task. Returns <b>0</b> if
     * successful or <b>2</b> otherwise.
     */
    public int start(Jid me) {
        int state = getState();
        if (state != 0 || me == null) {
            return 2;
        }
        taskId = createTaskId();
        // The get goes to the caller's own Jid with an empty query; the reply is read for
        // invitation elements inside that query.
        Element packet_out = createIq("get", me, taskId);
        packet_out.appendChild(new Element(queryElement));
        request = packet_out;
        return 0;
    }

    /**
     * Processes the specified XML packet and returns <b>true</b> if
     * the packet is the reply to this task's request and <b>false</b>
     * otherwise.
     */
    @Override
    public boolean processPacket(Element response) {
		// Only the reply carrying the id chosen by start is claimed; it is stored and then parsed.
		if (!isReply(response, XmppConstants.DEFAULT_JID, taskId)) {
			return false;
		}
        setPacket(response);
        processResponse(response);
        return true;
    }

    @Override
    protected int evaluate() {
        // A nonzero send result gives 3, success gives 4; start must have built request first.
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
        // Static counter, so ids run GameInvitationsRetrieverTask0, GameInvitationsRetrieverTask1
        // and so on across all instances.
        return "GameInvitationsRetrieverTask" + counter++;
    }

    protected void processResponse(Element info) {
        if (info != null) {
            // A reply without a query element notifies no one, while a query holding no
            // invitations gives listeners an empty list.
            Element query = info.getChildElement(queryElement);
            if (query != null) {
                List invitations = new ArrayList();

                Element invitation = query.getChildElement(invitationElement);
                // Walks every invitation element. The way nextNamedElement moves between siblings
                // is defined in Element.
                while (invitation != null) {
                    // retrieve table id
                    Element tableId = invitation.getChildElement(tableIdElement);
                    String tableIdStr;
                    if (tableId == null) {
                        tableIdStr = "";
                    }
                    else {
                        tableIdStr = tableId.getText2();
                    }
                    // A missing or empty tableid gives a null table Jid; the sender below is
                    // handled the same way.
                    Jid tableJid = (tableIdStr == null || tableIdStr.length() < 1) ? null : new Jid(tableIdStr);
                    
                    // retrieve sender
                    Element sender = invitation.getChildElement(senderElement);
                    String senderStr;
                    if (sender == null) {
                        senderStr = "";
                    }
                    else {
                        senderStr = sender.getText2();
                    }
                    Jid senderJid = (senderStr == null || senderStr.length() < 1) ? null : new Jid(senderStr);

                    // retrieve sender name
                    Element senderName = invitation.getChildElement(nameElement);
                    String senderNameStr;
                    if (senderName == null) {
                        senderNameStr = "";
                    }
                    else {
                        senderNameStr = senderName.getText2();
                    }

                    // retrieve time
                    Element timeElement = invitation.getChildElement(InvitationsRetrieverTask.timeElement);
                    String timeStr;
                    if (timeElement == null) {
                        timeStr = "";
                    }
                    else {
                        timeStr = timeElement.getText2();
                    }
                    // A missing time element is parsed from the empty string.
                    long time = NumberParser.parseLong(timeStr);

                    // Each invitation becomes a PlayerInfo keyed by the table Jid, with the sender
                    // as partner and the sender's name as name. The time value is stored through
                    // setPoints.
                    PlayerInfo inviteInfo = new PlayerInfo(tableJid);
                    inviteInfo.setPartnerJid(senderJid);
                    inviteInfo.setName(senderNameStr);
                    inviteInfo.setPoints(time);
                    invitations.add(inviteInfo);
                    invitation = invitation.nextNamedElement(invitationElement);
                }
                
                // The same list object goes to every listener, so a change made by one listener is
                // seen by the next.
                notifyInvitations(invitations);
            }
        }
    }

    protected void notifyInvitations(List invitations) {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            InvitationsListener listener = (InvitationsListener)iter.nextElement();
            listener.onInvitationsReceived(invitations);
        }
    }

    protected void notifyCancelled() {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            InvitationsListener listener = (InvitationsListener)iter.nextElement();
            listener.onRetrieveCancelled();
        }
    }

    /**
     * Notifies the listeners that the retrieval was cancelled and
     * returns the inherited result state.
     */
    @Override
    public int resultState() {
        // Listeners hear of cancellation on each call, even when invitations were already
        // delivered.
        notifyCancelled();
        return super.resultState();
    }
}
