package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.a.Turn;

/**
 * Carries whose turn it is to MainApp. Runs on the UI thread.
 */
public class TurnUpdateEvent implements Runnable {
    private Turn match;

    public TurnUpdateEvent(Turn match) {
        this.match = match;
    }

    @Override
    public void run() {
        // One Turn carries the table, player, seat, timeout and led suit together.
        MainApp.instance.onTurnUpdate(match);
    }
}
