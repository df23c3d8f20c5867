package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.a.Table;

/**
 * Carries a snapshot of a table to MainApp. Runs on the UI thread.
 */
public class TableInfoEvent implements Runnable {
    private Table table;

    public TableInfoEvent(Table table) {
        this.table = table;
    }

    @Override
    public void run() {
        // The whole table snapshot reaches MainApp in a single setPlayers call.
        MainApp.instance.setPlayers(table);
    }
}
