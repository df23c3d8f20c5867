package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries the answer to accepting or declining an invitation; an error text means it failed. Runs on the UI thread.
 */
public class GameResponseEvent implements Runnable {
    private Jid table;
    private String error;
    private boolean accepted;

    public GameResponseEvent(Jid table, String error, boolean accepted) {
        this.table = table;
        this.error = error;
        this.accepted = accepted;
    }

    @Override
    public void run() {
        // A non-null error wins, even an empty one, and accepted is then ignored.
        if (error == null)
            MainApp.instance.onInvitationReply(table, accepted);
        else
            MainApp.instance.onInvitationError(table, error);
    }
}
