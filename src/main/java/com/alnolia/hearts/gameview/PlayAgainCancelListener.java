package com.alnolia.hearts.gameview;

class PlayAgainCancelListener implements ValueCallback {
    final PlayAgainDialogRunnable runnable;

    PlayAgainCancelListener(PlayAgainDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void accept(Object value) {
        // Only hides the dialog; the game is not left.
        runnable.controller.hidePlayAgainDialog();
    }
}
