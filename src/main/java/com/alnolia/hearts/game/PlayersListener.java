package com.alnolia.hearts.game;

import java.util.Iterator;

public interface PlayersListener {

    /**
     * Receives an iterator over the table's hand cards.
     */
    public void onPlayersChanged(Iterator players);
}
