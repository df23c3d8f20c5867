package com.alnolia.hearts.gameview;

class UpdateScoresRunnable implements Runnable {
    final GameTable controller;

    UpdateScoresRunnable(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Only advances the message queue.
        controller.processNextMessage();
    }
}
