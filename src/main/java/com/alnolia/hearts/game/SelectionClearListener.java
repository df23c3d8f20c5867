package com.alnolia.hearts.game;

/**
 * Carries no arguments; the listener reads any state it needs itself.
 */
public abstract interface SelectionClearListener {

    /**
     * Called when the selection is cleared.
     */
    public abstract void onSelectionCleared();

}
