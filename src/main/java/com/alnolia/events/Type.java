package com.alnolia.events;

/**
 * What happened at a seat, for PlayerSessionEvent.
 */
public enum Type {
    /**
     * Each value picks exactly one MainApp handler in PlayerSessionEvent.run.
     */
    PLAYER_CHANGED,
    JOINED,
    WATCHING,
    LEFT,
    TABLE_KILL
}
