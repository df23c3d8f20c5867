package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries the answer to the user's choice about rejoining the active table. Runs on the UI thread.
 */
public class RejoinSessionEvent implements Runnable {
    private Jid table;
    private boolean choice;
    private boolean done;

    public RejoinSessionEvent(Jid table, boolean choice, boolean done) {
        this.table = table;
        this.choice = choice;
        this.done = done;
    }

    @Override
    public void run() {
        // done alone picks the handler; choice reaches MainApp on both paths.
        if (done)
            MainApp.instance.onRejoined(table, choice);
        else
            MainApp.instance.onRejoinFailed(table, choice);
    }
}
