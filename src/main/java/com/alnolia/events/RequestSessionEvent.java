package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries whether the user's request to leave the table went through. Runs on the UI thread.
 */
public class RequestSessionEvent implements Runnable {
    private Jid table;
    private boolean done;

    public RequestSessionEvent(Jid table, boolean done) {
        this.table = table;
        this.done = done;
    }

    @Override
    public void run() {
        // done picks the handler; nothing about why the request failed is carried.
        if (done)
            MainApp.instance.onLeaveRequestSent(table);
        else
            MainApp.instance.onLeaveRequestFailed(table);
    }
}
