package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.a.Ranking;

/**
 * Carries a round's or the match's result to MainApp. Runs on the UI thread.
 */
public class MatchResultEvent implements Runnable {
    private Ranking ranking;

    public MatchResultEvent(Ranking ranking) {
        this.ranking = ranking;
    }

    @Override
    public void run() {
        // Round results and match results both go through this one handler.
        MainApp.instance.onScoreUpdated(ranking);
    }
}
