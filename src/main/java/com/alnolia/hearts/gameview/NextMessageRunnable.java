/*
 * Asks the table to process its next message, without clearing the processing flag first.
 */
package com.alnolia.hearts.gameview;

class NextMessageRunnable implements Runnable {
    final GameTable controller;

    NextMessageRunnable(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.processNextMessage();
    }
}
