package com.alnolia.hearts.gameview;

import com.alnolia.util.AppRater;

class ShowSettingsListener implements Callback {
    final HeartsViewController controller;

    ShowSettingsListener(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Counts a won game on every call, despite the class name, and offers the rate-app prompt.
        AppRater.incrementGameCount(controller);
        AppRater.maybeShowRater(controller);
    }
}
