/*
 * Asks a table owner to create a hearts table and reports the outcome to CreateTableListener
 * objects. start copies name, password, player count and turn timeout from a TableSettings into an
 * IQ set, and keeps those settings. evaluate sends the packet and processPacket matches the reply
 * by id. A result reply is parsed into new TableSettings plus an index for onTableCreatedAt. Any
 * other reply type, and every call to resultState, gives onTableCreateFailed with the settings
 * start kept.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Vector;

import com.alnolia.hearts.a.NumberParser;
import com.alnolia.hearts.a.TableSettings;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class CreateTableTask extends IqTask {

    private static final QName queryElement =
        new QName(true, "hearts:iq:createtable", "query");

    private static final QName nameElement =
        new QName(true, "hearts:iq:createtable", "name");

    private static final QName tableIdElement =
        new QName(true, "hearts:iq:createtable", "tableid");

    private static final QName passwordElement =
        new QName(true, "hearts:iq:createtable", "password");

    private static final QName timeoutElement =
        new QName(true, "hearts:iq:createtable", "timeout");

    private static final QName numPlayersElement =
        new QName(true, "hearts:iq:createtable", "numplayers");

    private static final QName indexElement =
        new QName(true, "hearts:iq:createtable", "index");

    /**
     * Static, so ids run CreateTableTask0, CreateTableTask1 and so on across all instances.
     */
    private static int counter = 0;

    /* the ID used for this request*/
    private String taskId;

    /* the actual packet used in making the request*/
    private Element request;

    /* the player*/
    private TableSettings table;

    /* the list of listeners*/
    private Vector listeners = new Vector();

    public CreateTableTask(Task task) {
        super(task, 2);
        setTimeout(30);
    }

    /**
     * Returns 2 when the state is not 0; neither argument is checked, and info is dereferenced
     * below, so it must be non-null. The request carries no tableid or index element.
     */
    public int start(Jid tableOwner, TableSettings info) {
        int state = getState();
        if (state != 0) {
            return 2;
        }

        // Kept so failure callbacks can hand back the settings the caller passed in.
        table = info;

        taskId = createTaskId();
        Element packet_out = createIq("set", tableOwner, taskId);

        Element query = new Element(queryElement, true);
        packet_out.appendChild(query);

        Element name = new Element(nameElement);
        name.setText(info.getName());
        query.appendChild(name);

        Element password = new Element(passwordElement);
        password.setText(info.getPassword());
        query.appendChild(password);

        Element numPlayers = new Element(numPlayersElement);
        // The numplayers element is filled from getPlayerCount().
        numPlayers.setText(String.valueOf(info.getPlayerCount()));
        query.appendChild(numPlayers);

        Element timeout = new Element(timeoutElement);
        // The timeout element is filled from getTurnTimeout().
        timeout.setText(String.valueOf(info.getTurnTimeout()));
        query.appendChild(timeout);

        request = packet_out;

        return 0;
    }

    @Override
    protected int evaluate() {
        // A nonzero send result gives 3, success gives 4.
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

    @Override
    public boolean processPacket(Element response) {
        Jid jid = XmppConstants.DEFAULT_JID;
		// Only a reply whose id matches taskId is claimed; it is stored before being parsed.
		if (isReply(response, jid, taskId)) {
            setPacket(response);
            processResponse(response);
            return true;
		}
        return false;
    }

    /**
     * Returns 2 after calling onTableCreateFailed.
     */
    @Override
    protected int resultState() {
        // Every call reports failure with the kept settings and returns 2, without consulting the
        // inherited resultState.
        notifyTableCreateFailed(table);
        return 2;
    }

    protected String createTaskId() {
        return "CreateTableTask" + counter++;
    }

    protected void processResponse(Element info) {
        if (info != null) {
            String status = info.getAttribute(XmppConstants.TYPE);
            // A missing, empty or non-"result" type is reported through onTableCreateFailed.
            if (status == null || status.length() == 0 || !status.equals("result")) {
                notifyTableCreateFailed(table);
                return;
            }

            // A result reply without a query element notifies nobody.
            Element query = info.getChildElement(queryElement);
            if (query != null) {
                Element name = query.getChildElement(nameElement);
                String nameStr;
                // A missing name, password, timeout, numplayers or index element becomes an empty
                // string before it is used.
                if (name == null) {
                    nameStr = "";
                }
                else {
                    nameStr = name.getText2();
                }

                // retrieve table id value
                Element tableId = query.getChildElement(tableIdElement);
                String tableIdStr = null;
                if (tableId == null) {
                    tableIdStr = null;
                }
                else {
                    tableIdStr = tableId.getText2();
                }
                // An empty or missing tableid gives a null table Jid in the settings handed to
                // listeners.
                Jid tableJid = (tableIdStr == null || tableIdStr.length() <= 0) ? null : new Jid(tableIdStr);

                Element password = query.getChildElement(passwordElement);
                String passwordStr;
                if (password == null) {
                    passwordStr = "";
                }
                else {
                    passwordStr = password.getText2();
                }

                // retrieve timeout value
                Element timeout = query.getChildElement(timeoutElement);
                String timeoutStr;
                if (timeout == null) {
                    timeoutStr = "";
                }
                else {
                    timeoutStr = timeout.getText2();
                }
                // A missing timeout element, or text that is not a number, gives -1.
                int to = NumberParser.parseInt(timeoutStr);

                // retrieve numplayers
                Element numPlayers = query.getChildElement(numPlayersElement);
                String numPlayersStr;
                if (numPlayers == null) {
                    numPlayersStr = "";
                }
                else {
                    numPlayersStr = numPlayers.getText2();
                }

                // retrieve index value
                Element index = query.getChildElement(indexElement);
                String indexStr;
                if (index == null) {
                    indexStr = "";
                }
                else {
                    indexStr = index.getText2();
                }
                // A missing index element gives -1 in the same way.
                int idx = NumberParser.parseInt(indexStr);

                // notify
                TableSettings table = new TableSettings(tableJid, nameStr, passwordStr, numPlayersStr);
                // The parsed timeout is stored as the turn timeout, matching how start sent it.
                table.setTurnTimeout(to);
                // The local TableSettings shadows the field, so the settings kept by start stay as
                // they were. Listeners receive the reply's values, with the player count passed on
                // as raw text.
                notifyTableCreatedAt(table, idx);
            }
        }
    }

    /**
     * Listeners are called in registration order, each with the same settings object.
     */
    protected void notifyTableCreateFailed(TableSettings info) {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            CreateTableListener l = (CreateTableListener)iter.nextElement();
            l.onTableCreateFailed(info);
        }
    }

    protected void notifyTableCreatedAt(TableSettings info, int idx) {
        for (Enumeration iter = listeners.elements(); iter.hasMoreElements();) {
            CreateTableListener l = (CreateTableListener)iter.nextElement();
            l.onTableCreatedAt(info, idx);
        }
    }

    //////////////////////////////////
    //  Listener hooks              //
    //////////////////////////////////

    /**
     * Adds a listener that will be notified about CreateTable
     * operations.
     */
    public void addListener(CreateTableListener l) {
        // A listener already in the list is not added again.
        if (listeners.indexOf(l) == -1) {
            listeners.add(l);
        }
    }
}
