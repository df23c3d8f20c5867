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
 * Class for handling invitations from the xmpp server.  Listeners will be
 * given the result.
 */
public class GameInvitationHandler extends XmppTask {
  /**
   * All five names share the invitation namespace; only set iqs whose query uses it are claimed.
   */
  protected static final QName      queryElement    = new QName(true,
                                                                "hearts:iq:invitation",
                                                                "query");
  protected static final QName      senderElement   = new QName(true,
                                                                "hearts:iq:invitation",
                                                                "sender");
  protected static final QName      nameElement     = new QName(true,
                                                                "hearts:iq:invitation",
                                                                "name");
  /**
   * Missing or empty numplayers leaves the default of 4.
   */
  protected static final QName      numPlayersElement =
    new QName(true, "hearts:iq:invitation", "numplayers");

  protected static final QName      destroyElement     = new QName(true,
	  "hearts:iq:invitation", "destroy");


  /** Collection of listeners */
  private Vector                    listeners         = new Vector();

  /**
   * Constructor.
   *
   * @param parent The parent Task.
   */
  public GameInvitationHandler(Task parent) {
    // Unlike the request tasks, no timeout is set here, since this handler waits for invitations
    // that the server pushes.
    super(parent, 4);
  }

  /**
    * Adds a GameInvitationListener to the collection of listeners. The listener
    * will be notified whenever an invitation arrives.
    *
    * @param listener The GameInvitationListener to add.
    */
  public void addListener(GameInvitationListener listener) {
    if (listeners.indexOf(listener) == -1) {
      listeners.add(listener);
    }
  }

  /**
   * Called by the Task framework with a stanza from the xmpp server.  If this
   * stanza was processed, return true to prevent other tasks from receiving
   * the stanza.
   *
   * @param invitation The Element to process.
   * @return true if the element was handles, otherwise false.
   */
  @Override
  public boolean handleStanza(Element invitation) {
    boolean elementHandled = false;

    if (matchRequestIq(invitation, "set", queryElement)) {
      elementHandled = true;
      queueStanza(invitation);
      // Listeners are told while the stanza is being handled, before processStart sends the
      // acknowledgement.
      parseInvitation(invitation);
    }

    return elementHandled;
  }

  /**
   * Takes the next queued invitation and answers it.
   *
   * @return int -1 while no stanza is queued, otherwise 1.
   */
  @Override
  protected int processStart() {
    // Each run acknowledges one queued invitation; returning 1 lets the framework run again to
    // drain the queue, and -1 waits for more.
    Element invitation = nextStanza();
    int retVal;

    if (invitation == null) {
      retVal = -1;
    }
    else {
      handleInvitation(invitation);
      retVal = 1;
    }

    return retVal;
  }

  /**
   * Answers the invitation with an iq result.
   *
   * @param invitation The invitation to handle.
   */
  protected void handleInvitation(Element invitation) {
    if (invitation != null) {
      // The server receives only an empty iq result to acknowledge delivery; whether the player
      // accepts is sent separately.
      sendStanza(makeIqResult(invitation));
    }
  }

  /**
   * Parses the invitation and notifies the results to the listener.
   *
   * @param invitation The invitation to parse.
   */
  protected void parseInvitation(Element invitation) {
    if (invitation != null) {
      Element queryElement = invitation.getChildElement(GameInvitationHandler.queryElement);
      if (queryElement != null) {
        String tableName = "";
        String playerName = "";
        int numPlayers = 4;
        Element senderName = queryElement.getChildElement(senderElement);
        if (senderName != null) {
          playerName = senderName.getBodyText();
        }

        String sFromUserName = invitation.getAttribute(Constants.QN_FROM);
        Jid fromJid = null;
        if (sFromUserName != null && sFromUserName.length() > 0) {
          fromJid = new Jid(sFromUserName);
        }

        Element tableNameElement = queryElement.getChildElement(nameElement);
        if (tableNameElement != null) {
          tableName = tableNameElement.getBodyText();
        }

        // to check if the destroy element is present
        boolean destroyRoom = false;
        // Only the presence of the destroy element counts; its content is ignored.
        Element isDestroyElement = queryElement.getChildElement(destroyElement);
        if(isDestroyElement != null)
        {
        	destroyRoom = true;
        }

        Element numElement = queryElement.getChildElement(numPlayersElement);
        String numString = "";
        if (numElement != null) {
          numString = numElement.getBodyText();
        }

        if (numString != null && numString.length() > 0) {
          // parseInt throws on non-numeric text, which escapes from handleStanza and stops the
          // listeners from being told.
          numPlayers = Integer.parseInt(numString);
        }

        // notify the listeners.
        notifyInvitationByName(tableName, fromJid, playerName, numPlayers, destroyRoom);
      }
    }
  }

  /**
   * Notifies listeners of the invitation.
   *
   * @param tableName The name of the table
   * @param jid The jid the invitation came from
   * @param playerId The jid of the sender
   * @param numPlayer The number of players required for the table
   * @param destroyRoom true if the invitation carries a destroy element
   */
  protected void notifyInvitation(String tableName, Jid jid, Jid playerId,
		  int numPlayer, boolean destroyRoom) {
    Iterator iter = listeners.iterator();

    while (iter.hasNext()) {
      GameInvitationListener listener = (GameInvitationListener) iter.next();
      listener.onInvitation(tableName, jid, playerId, numPlayer, destroyRoom);
    }
  }

  /**
   * Notifies listeners of the invitation.
   *
   * @param tableName The name of the table
   * @param serverId The jid the invitation came from
   * @param playerName The sender, turned into a jid
   * @param numPlayers The number of players required for the table
   * @param destroyRoom true if the invitation carries a destroy element
   */
  protected void notifyInvitationByName(String tableName, Jid serverId, String playerName, int numPlayers, boolean destroyRoom) {
    // The player name, which is empty when there is no sender element, is always wrapped in a Jid,
    // while the server jid may be null.
    Jid playerId = new Jid(playerName);
    notifyInvitation(tableName, serverId, playerId, numPlayers, destroyRoom);
  }
}
