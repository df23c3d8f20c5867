package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Constants;
import talk.xmpp.Jid;
import talk.xmpp.XmppTask;

/**
 * Class for communicating a players desire to accept or decline an invitation
 * from a fellow player.  Listeners will be given the result.
 */
public class GameInviteResponseTask extends XmppTask {
  /**
   * All four names share one namespace, so a reply only matches if the server uses that same
   * namespace for query, accept, deny and error.
   */
  protected static final QName      queryElement    = new QName(true,
                                                                "hearts:iq:invitereply",
                                                                "query");
  protected static final QName      acceptElement   = new QName(true,
                                                                "hearts:iq:invitereply",
                                                                "accept");
  protected static final QName      denyElement     = new QName(true,
                                                                "hearts:iq:invitereply",
                                                                "deny");
  protected static final QName      errorElement    = new QName(true,
                                                                "hearts:iq:invitereply",
                                                                "error");

  /**
   * Shared by every instance and never reset, so ids stay distinct across tasks for the life of
   * the process; the increment is not synchronized.
   */
  private static int                taskCounter     = 0;

  /** The unique task id */
  private String                    taskId;

  /** The request element to send */
  private Element                   request;

  /** The jid the response is sent to. */
  private Jid                       recipient;

  /** Collection of listeners */
  private Vector                    listeners       = new Vector();

  /**
   * Constructor.
   *
   * @param parent The parent Task.
   */
  public GameInviteResponseTask(Task parent) {
    // The second argument and the timeout are passed to the Task framework; onTimeout below
    // reports a failure to listeners once 30 seconds pass without a reply.
    super(parent, 2);
    setTimeoutSeconds(30);
  }

  /**
   * Builds the game invite response for the specified jid with the specified
   * result.
   *
   * @param jid The jid that client replies to send request to.
   * @param result true if the invite request is accepted , false if the invite is denied.
   * @return result code (0 OK), (2 iq packet waiting for previous reply).
   */
  public int sendInviteResponse(Jid jid, Boolean result) {
    int errorCode = 0;
    Element queryElement = null;
    Element responseElement = null;

    // If we have already sent a game invite response and still waiting
    // for the reply, just return this error

    if (getState() != 0) {
      errorCode = 2;
    }
    else {
      // A fresh id per request lets handleStanza ignore late replies to an earlier request, since
      // only the newest id is matched.
      taskId = createTaskId();
      recipient = jid;
      request = makeIq("set", jid, taskId);

      // The query element is created with the namespace-declaring flag, while the accept or deny
      // child is not, so it inherits the query's namespace.
      queryElement = new Element(GameInviteResponseTask.queryElement, true);
      request.appendChild(queryElement);
      // The Boolean is auto-unboxed here, so passing null throws a NullPointerException instead of
      // sending a deny.
      if(result) {
        responseElement = new Element(acceptElement);
      }
      else {
        responseElement = new Element(denyElement);
      }
      queryElement.appendChild(responseElement);
    }

    return errorCode;
  }

  /**
   * Adds a GameInviteResponseListener to the collection of listeners. The
   * listener will be notified of the result.
   *
   * @param listener The GameInviteResponseListener to add.
   */
  public void addListener(GameInviteResponseListener listener) {
    if (listeners.indexOf(listener) == -1) {
      listeners.add(listener);
    }
  }

  /**
   * Called while the task waits for the response.
   *
   * @return -1 while no stanza is queued, otherwise 2.
   */
  @Override
  protected int processResponse() {
    // Returning 2 once a stanza is dequeued ends the wait; the stanza itself was already handled
    // in handleStanza.
    return (nextStanza() == null) ? -1 : 2;
  }

  /**
   * Called by the Task framework with a stanza from the xmpp server.  If this
   * stanza was processed, return true to prevent other tasks from receiving
   * the stanza.
   *
   * @param response The Element to process.
   * @return true if the element was handles, otherwise false.
   */
  @Override
  public boolean handleStanza(Element response) {
    boolean elementHandled = false;

    // Result and error iqs carrying the current task id are claimed; handleResult tells them apart.
    if (matchResponseIq(response, Constants.EMPTY_JID, taskId)) {
      elementHandled = true;
      // The stanza is queued so that processResponse can advance the task, and it is also handled
      // at once so listeners hear about it without waiting for the next run.
      queueStanza(response);
      handleResult(response);
    }

    return elementHandled;
  }

  /**
   * Sends the request stanza.
   *
   * @return int 4 if the stanza was sent, 3 if sending failed.
   */
  @Override
  protected int processStart() {
    int retVal = 3;

    if (sendStanza(request) == 0) {
      retVal = 4;
    }

    return retVal;
  }

  /**
   * Called to notify this task that the timer has expired.  Listeners are
   * notified of the failure.
   *
   * @return int always 2.
   */
  @Override
  protected int onTimeout() {
    // The recipient saved in sendInviteResponse is passed along, so listeners can tell which
    // invite timed out.
    notifyFailure(recipient, "Time out!!");
    return 2;
  }

  /**
   * Produces a unique id used to match the response stanza with the request
   * stanza.
   *
   * @return A unique identifier as a string.
   */
  protected String createTaskId() {
    // Example: the first call returns "GameInviteResponseTask0" and the next returns
    // "GameInviteResponseTask1".
    return new StringBuilder().append("GameInviteResponseTask").
      append(taskCounter++).toString();
  }

  /**
   * Parses the xml stanza with the response returned by the xmpp server.
   *
   * @param result The elemet to handle.
   */
  protected void handleResult(Element result) {
    if (result != null) {
      String sFromUserName = result.getAttribute(Constants.QN_FROM);
      Jid fromId = null;
      // An absent or empty from attribute leaves fromId null, so listeners must accept a null jid.
      if(sFromUserName!=null && sFromUserName.length()>0)
        fromId = new Jid(sFromUserName);

      String type = result.getAttribute(Constants.QN_TYPE);

      // Any type other than exactly "result" is treated as an error; the error child's text is
      // used when present, otherwise a fixed message.
      if (type == null || type.length() < 1 || !type.equals("result")) {
        // there is an error condition. notify the listener.
        Element queryElement = result.getChildElement(errorElement);
        String errorMsg = (queryElement != null)?queryElement.getBodyText():"Join table error!!";
        notifyFailure(fromId, errorMsg);
        return;
      }

      Element queryElement = result.getChildElement(GameInviteResponseTask.queryElement);
      boolean bAccept = false;
      // A query without an accept child, including one that is missing entirely, is reported as a
      // decline rather than as an error.
      if(queryElement!=null && queryElement.getChildElement(acceptElement)!=null) {
        bAccept = true;
      }

      // notify the listener.
      notifyResult(fromId, bAccept);
    }
  }

  /**
   * Notifies all listeners that the send failed.
   *
   * @param jid sender jid
   * @param error The error message.
   */
  protected void notifyFailure(Jid jid, String error) {
    Iterator iter = listeners.iterator();

    while (iter.hasNext()) {
      GameInviteResponseListener listener = (GameInviteResponseListener)
        iter.next();
      listener.onInviteResponseError(jid, error);
    }
  }

  /**
   * Notifies all listeners that the request was successful.
   *
   * @param jid sender jid
   * @param accept true if the invite was accepted.
   */
  protected void notifyResult(Jid jid, boolean accept) {
    Iterator iter = listeners.iterator();

    while (iter.hasNext()) {
      GameInviteResponseListener listener = (GameInviteResponseListener)
        iter.next();
      listener.onInviteResponse(jid, accept);
    }
  }
}
