package com.alnolia.hearts.gameview;

import com.alnolia.util.AppRater;

/**
 * Set as the presenter's current-player-won listener; the count goes up before the check, so this
 * win is included.
 */
class GameWonListener implements Callback {
    final HeartsViewController controller;

    GameWonListener(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Counts a won game on every call and offers the rate-app prompt.
        AppRater.incrementGameCount(controller);
        AppRater.maybeShowRater(controller);
    }
}
