package com.alnolia.events;

import java.util.Iterator;
import com.alnolia.hearts.MainApp;

/**
 * Carries the leaderboard's entries to MainApp; null clears the list. Runs on the UI thread.
 */
public class LeaderBoardSessionEvent implements Runnable {
    private Iterator leaders;

    public LeaderBoardSessionEvent(Iterator leaders) {
        this.leaders = leaders;
    }

    @Override
    public void run() {
        // The iterator is read later on the UI thread, so the sender must not advance it after
        // posting.
        MainApp.instance.setPlayerAvatars(leaders);
    }
}
