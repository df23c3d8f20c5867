package com.alnolia.hearts.gameview;

import com.alnolia.hearts.game.ResetListener;

class ControllerRefreshListener implements ResetListener {
    final HeartsViewController controller;

    ControllerRefreshListener(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onReset() {
        // Any reset triggers a full refresh.
        controller.refresh();
    }
}
