package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries whether the table took the user's invitation of friends. Runs on the UI thread.
 */
public class InvitationResponseSessionEvent implements Runnable {
    private Jid table;
    private boolean accepted;

    public InvitationResponseSessionEvent(Jid table, boolean accepted) {
        this.table = table;
        this.accepted = accepted;
    }

    @Override
    public void run() {
        // A refusal always goes to onFriendInviteError, and it carries no reason, only the table.
        if (accepted)
            MainApp.instance.onFriendsInvited(table);
        else
            MainApp.instance.onFriendInviteError(table);
    }
}
