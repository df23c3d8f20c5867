/*
 * Shows gifts for a contact by storing it as the controller's selected player and then refreshing
 * the player info view.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.game.ShowGiftsListener;
import com.alnolia.card.Contact;

class OpenGiftsListener implements ShowGiftsListener {
    final HeartsViewController controller;

    OpenGiftsListener(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onShowGifts(Contact contact) {
        // The contact stays selected after this call until something else replaces it.
        controller.selectedPlayer = contact;
        controller.refreshPlayerInfo();
    }
}
