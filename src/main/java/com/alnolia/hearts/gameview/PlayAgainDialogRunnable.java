/*
 * Builds the play-again dialog, wires accept to hiding it and deny to quitting the game, and shows
 * it on the table.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.dialog.GameOverLayer;

class PlayAgainDialogRunnable implements Runnable {
    final GameTable controller;

    PlayAgainDialogRunnable(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        GameOverLayer dialog = new GameOverLayer(GameImages.PLAY_AGAIN_BACKGROUND);
        dialog.addAcceptListener(new PlayAgainAcceptListener(this));
        dialog.addDenyListener(new PlayAgainDenyListener(this));
        // Shown with the play-again dialog tag, so lookups by tag can find it.
        controller.showLayer(dialog, ViewTag.PLAY_AGAIN_DIALOG_TAG.ordinal());
    }
}
