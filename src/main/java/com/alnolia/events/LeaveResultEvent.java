package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries whether the user left the table. Runs on the UI thread.
 */
public class LeaveResultEvent implements Runnable {
    private Jid table;
    private boolean left;

    public LeaveResultEvent(Jid table, boolean left) {
        this.table = table;
        this.left = left;
    }

    @Override
    public void run() {
        // A failed leave still passes the table, so MainApp can tell which table it was.
        if (left)
            MainApp.instance.onTableLeft(table);
        else
            MainApp.instance.onLeaveFailed(table);
    }
}
