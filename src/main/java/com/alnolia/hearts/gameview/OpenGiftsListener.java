package com.alnolia.hearts.gameview;

import com.alnolia.hearts.game.PlayerUpdateListener;
import com.alnolia.card.Contact;

class OpenGiftsListener implements PlayerUpdateListener {
    final HeartsViewController controller;

    OpenGiftsListener(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayerUpdated(Contact contact) {
        // The selected player is stored before the refresh that reads it.
        controller.selectedPlayer = contact;
        controller.refreshPlayerInfo();
    }
}
