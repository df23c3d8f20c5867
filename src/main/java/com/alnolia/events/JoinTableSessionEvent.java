package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries the public table the user joined, or the server's error text, to MainApp. Runs on the UI thread.
 */
public class JoinTableSessionEvent implements Runnable {
    private Jid table;
    private String error;

    public JoinTableSessionEvent(Jid table, String error) {
        this.table = table;
        this.error = error;
    }

    @Override
    public void run() {
        // The table alone decides the path: a null table goes to the error handler even when error
        // is null.
        if (table != null)
            MainApp.instance.openTable(table);
        else
            MainApp.instance.onPublicJoinError(error);
    }
}
