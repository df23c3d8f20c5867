package com.alnolia.tasks;

import com.alnolia.hearts.a.Match;

/**
 * This interface defines the methods that must be implemented by a class that
 * is interested in being notified about turn updates.
 */
public interface TurnUpdateListener {

    /**
     * Called once for each turn update, with the Match built from that packet.
     */
    public void onTurnUpdate(Match match);

}
