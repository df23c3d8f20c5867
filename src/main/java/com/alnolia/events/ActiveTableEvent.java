package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries the table the user still plays at, found by the active-table check, to MainApp, which
 * rejoins it; null when there is none. Runs on the UI thread.
 */
public class ActiveTableEvent implements Runnable {
    private Jid table;

    public ActiveTableEvent(Jid table) {
        this.table = table;
    }

    @Override
    public void run() {
        // A null table is allowed and does nothing.
        if (table != null)
            MainApp.instance.rejoinActiveTable(table);
    }
}
