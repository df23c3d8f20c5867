package com.alnolia.tasks;

import talk.xmpp.Jid;

/**
 * This interface defines the methods that must be implemented by a class that
 * is interested in being notified about friendinvite task results.
 */
public interface FriendInviteListener {

    /**
     * Informs the listener that the invitation was not accepted.
     */
    public void onInviteDenied(Jid sender);

    /**
     * Informs the listener that the invitation was accepted.
     */
    public void onInviteAccepted(Jid sender);

}
