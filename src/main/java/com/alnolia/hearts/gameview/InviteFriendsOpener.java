package com.alnolia.hearts.gameview;

import com.alnolia.hearts.game.ResetListener;

class InviteFriendsOpener implements ResetListener {
    final HeartsViewController controller;

    InviteFriendsOpener(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onReset() {
        // Any reset triggers a full refresh.
        controller.refresh();
    }
}
