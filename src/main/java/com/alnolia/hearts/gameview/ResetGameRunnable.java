package com.alnolia.hearts.gameview;

class ResetGameRunnable implements Runnable {
    final GameTable controller;

    ResetGameRunnable(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Round animation is hidden before the game animation.
        controller.hideRoundWinningAnimation();
        controller.hideGameWinningAnimation();
    }
}
