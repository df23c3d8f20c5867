package com.alnolia.tasks;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Constants;
import talk.xmpp.Jid;
import talk.xmpp.XmppTask;

/**
 * Class to request player stats from the server.
 */
public class GameStatsTask extends XmppTask {
  /**
   * Static and unsynchronized, so ids are unique per process only while tasks are created on a
   * single thread.
   */
  private static int taskCounter = 0;

  /** The unique task id */
  private String taskId;

  /** The xml element request to send */
  private Element request;

  /** The xml namespace for the player stats */
  protected String recordNamespace = "hearts:iq:record";

  /** The xml element for the player stats */
  protected QName queryElement = new QName(true, recordNamespace, "query");

  /**
   * Constructor.
   *
   * @param parent The parent Task.
   */
  public GameStatsTask(Task parent) {
    super(parent, 2);
    setTimeoutSeconds(30);
  }

  /**
   * Requests the stats for the specified user.
   *
   * @param toId The id for the user's stats requested.
   * @return result code (0 OK), (2 waiting for previous reply).
   */
  public int requestStats(Jid toId) {
    int errorCode = 0;

    // If we have already sent a game stats request and still waiting
    // for the reply, just return this error
    if (getState() != 0) {
      errorCode = 2;
    }
    else {
      taskId = createTaskId();
      request = makeIq("get", toId, taskId);
      // The query is sent empty; the stats come back as children of the query in the reply.
      request.appendChild(new Element(queryElement, true));
    }

    return errorCode;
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
   * Called while the task waits for the response.
   *
   * @return -1 while no stanza is queued, otherwise 2.
   */
  @Override
  protected int processResponse() {
    return (nextStanza() == null) ? -1 : 2;
  }

  /**
   * Called to notify this task that the timer has expired.
   */
  @Override
  public int onTimeout() {
    // No listeners exist on this task, so a timeout is only reported to the framework.
    return super.onTimeout();
  }

  /**
   * Produces a unique id used to match the response stanza with the request
   * stanza.
   *
   * @return A unique identifier as a string.
   */
  protected String createTaskId() {
    return new StringBuilder().append("GameStatsTask").append(taskCounter++).
      toString();
  }

  /**
   * Queues the stanza if it is the reply to this request carrying the stats query.
   *
   * @param response The element to handle.
   * @return true if the element was handled, otherwise false.
   */
  @Override
  public boolean handleStanza(Element response) {
    boolean processed = false;

    if (response != null) {
      // Only a result or error reply to this request that holds a record query is claimed.
      Element queryElement = response.getChildElement(this.queryElement);

      if (matchResponseIq(response, Constants.EMPTY_JID, taskId)
          && queryElement != null) {
        processed = true;
        queueStanza(response);
      }
    }

    return processed;
  }
}
