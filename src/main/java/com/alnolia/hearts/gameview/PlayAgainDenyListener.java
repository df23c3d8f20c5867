/*
 * Deny button of the play-again dialog: makes the table quit the game for its tableId, ignoring
 * the tapped value.
 */
package com.alnolia.hearts.gameview;

class PlayAgainDenyListener implements ValueCallback {
    final PlayAgainDialogRunnable runnable;

    PlayAgainDenyListener(PlayAgainDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void accept(Object value) {
        runnable.controller.notifyQuitGame(runnable.controller.tableId);
    }
}
