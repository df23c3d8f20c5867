package com.alnolia.tasks;

import com.alnolia.hearts.a.Turn;

/**
 * This interface defines the methods that must be implemented by a class that
 * is interested in being notified about turn updates.
 */
public interface TurnUpdateListener {

    /**
     * Called once for each turn update, with the Turn built from that packet.
     */
    public void onTurnUpdate(Turn match);

}
