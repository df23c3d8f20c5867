/*
 * Accept button of the play-again dialog: hides that dialog through the runnable's table; the
 * tapped value is ignored.
 */
package com.alnolia.hearts.gameview;

class PlayAgainAcceptListener implements ValueCallback {
    final PlayAgainDialogRunnable runnable;

    PlayAgainAcceptListener(PlayAgainDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void accept(Object value) {
        runnable.controller.hidePlayAgainDialog();
    }
}
