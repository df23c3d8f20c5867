/*
 * Clears the card selection on the given table each time it runs; run does not use the stored
 * controller.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.game.HeartsTable;

class FlushRunnable implements Runnable {
    final GameTable controller;

    private final HeartsTable sink;

    FlushRunnable(GameTable controller, HeartsTable sink) {
        this.controller = controller;
        this.sink = sink;
    }

    @Override
    public void run() {
        sink.clearSelection();
    }
}
