/*
 * Each time it runs, hides both winning animations, the round one first and then the game one.
 */
package com.alnolia.hearts.gameview;

class HideWinningAnimationsRunnable implements Runnable {
    final GameTable controller;

    HideWinningAnimationsRunnable(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.hideRoundWinningAnimation();
        controller.hideGameWinningAnimation();
    }
}
