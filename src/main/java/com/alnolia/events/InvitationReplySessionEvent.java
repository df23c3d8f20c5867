package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries a friend's answer to the user's invitation to a table to MainApp. Runs on the UI thread.
 */
public class InvitationReplySessionEvent implements Runnable {
    private Jid friend;
    private Jid table;
    private boolean accepted;

    /**
     * The table comes before the friend here, but onInvitationResponse takes the friend first;
     * keep this order when editing either.
     */
    public InvitationReplySessionEvent(Jid table, Jid friend, boolean accepted) {
        this.friend = friend;
        this.table = table;
        this.accepted = accepted;
    }

    @Override
    public void run() {
        MainApp.instance.onInvitationResponse(friend, table, accepted);
    }
}
