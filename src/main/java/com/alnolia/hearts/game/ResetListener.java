package com.alnolia.hearts.game;

public interface ResetListener {

    /**
     * Called when the game is reset.
     */
    public void onReset();
}
