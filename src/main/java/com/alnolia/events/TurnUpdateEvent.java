package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.a.Match;

/**
 * Carries whose turn it is to MainApp. Runs on the UI thread.
 */
public class TurnUpdateEvent implements Runnable {
    private Match match;

    public TurnUpdateEvent(Match match) {
        this.match = match;
    }

    @Override
    public void run() {
        MainApp.instance.onTurnUpdate(match);
    }
}
