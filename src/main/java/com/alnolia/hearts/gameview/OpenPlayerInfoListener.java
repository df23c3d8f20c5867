/*
 * Opens a player info dialog for the selected contact; a chat request from that dialog then leads
 * to the private-message dialog.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.game.PlayerSelectListener;
import com.alnolia.card.Contact;

class OpenPlayerInfoListener implements PlayerSelectListener {
    final HeartsViewController controller;

    OpenPlayerInfoListener(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayerSelected(Contact contact) {
        // A dialog that is already showing blocks a new one, so repeated selections do not stack
        // dialogs; a dismissed one is replaced.
        if (controller.playerDialog == null || !controller.playerDialog.isShowing()) {
            controller.playerDialog = new PlayerInfoDialog(contact, controller);
            controller.playerDialog.addListener(new ChatRequestListener(this));
            controller.playerDialog.show();
        }
    }
}
