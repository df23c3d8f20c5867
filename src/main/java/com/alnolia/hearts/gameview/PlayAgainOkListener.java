package com.alnolia.hearts.gameview;

class PlayAgainOkListener implements ValueCallback {
    final PlayAgainDialogRunnable runnable;

    PlayAgainOkListener(PlayAgainDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void accept(Object value) {
        // Quits the table this dialog was created for.
        runnable.controller.notifyQuitGame(runnable.controller.tableId);
    }
}
