package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries whether the user's answer to another player's leave request went through. Runs on the UI thread.
 */
public class ResponseEvent implements Runnable {
    private Jid table;
    private Jid player;
    private boolean done;

    public ResponseEvent(Jid table, Jid player, boolean done) {
        this.table = table;
        this.player = player;
        this.done = done;
    }

    @Override
    public void run() {
        // Both paths carry the player whose leave request was answered, so the handler can tell
        // which request it was.
        if (done)
            MainApp.instance.onLeaveResponseSent(table, player);
        else
            MainApp.instance.onLeaveResponseFailed(table, player);
    }
}
