package com.alnolia.hearts.game;

public abstract interface TableListener {

    /**
     * Called when the table hand is cleared.
     */
    public abstract void onTableChanged();

}
