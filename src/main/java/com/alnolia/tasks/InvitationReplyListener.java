package com.alnolia.tasks;

import talk.xmpp.Jid;

/**
 * Receives answers to invitations that were sent earlier.
 */
public interface InvitationReplyListener {

    /**
     * Called when an invitation was sent and then answered.
     * @param accepted true if the invitation was accepted
     */
    public void onReply(Jid friend, Jid table, boolean accepted);

}
