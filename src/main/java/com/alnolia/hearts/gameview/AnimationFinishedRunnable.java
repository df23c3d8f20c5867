/*
 * Ends an animation step: clears the table's processing flag first, then asks the table to process
 * its next queued message.
 */
package com.alnolia.hearts.gameview;

class AnimationFinishedRunnable implements Runnable {
    final GameTable controller;

    AnimationFinishedRunnable(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.setProcessing(false);
        controller.processNextMessage();
    }
}
