package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.a.TableSettings;

/**
 * Carries the created private table and the user's seat, or the failure, to MainApp. Runs on the UI thread.
 */
public class CreateTableSessionEvent implements Runnable {
    private TableSettings table;
    private int index;
    private boolean created;

    public CreateTableSessionEvent(TableSettings table, int index, boolean created) {
        this.table = table;
        this.index = index;
        this.created = created;
    }

    @Override
    public void run() {
        // The created flag alone decides the branch. On failure the seat index is not passed on.
        if (created)
            MainApp.instance.onTableCreated(table, index);
        else
            MainApp.instance.onPrivateTableError(table);
    }
}
