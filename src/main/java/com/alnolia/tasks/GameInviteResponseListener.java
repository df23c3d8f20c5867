package com.alnolia.tasks;

import talk.xmpp.Jid;

/**
 * Both callbacks run on whatever thread delivers the stanza or the timeout, and the jid given to
 * them may be null.
 */
public interface GameInviteResponseListener {

  /**
    * Called when an error occurs sending game invite response to XMPP server.
    *
    * @param sender from which xmpp stanza arrives.
    * @param error the error string.
    */
  public void onInviteResponseError(Jid sender, String error);

  /**
    * Called when a response from the XMPP server is received.
    *
    * @param jid sender jid
    * @param result true if invite is accepted else false
    */
  public void onInviteResponse(Jid jid, boolean result);
}
