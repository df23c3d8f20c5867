package com.alnolia.tasks;

import com.alnolia.hearts.a.TableSettings;

/**
 * This interface defines the methods that must be implemented by a class that
 * wants to listen for a table creation process.
 */
public interface CreateTableListener {

    /**
     * Notifies the listener about the failure to create a table for
     * the player <b>info</b>.
     */
    public void onTableCreateFailed(TableSettings info);

    /**
     * Notifies the listener about the success of the table creation
     * process. The player <b>info</b> is included in the event and
     * the index is the one reported in the response.
     */
    public void onTableCreatedAt(TableSettings info, int index);

}
