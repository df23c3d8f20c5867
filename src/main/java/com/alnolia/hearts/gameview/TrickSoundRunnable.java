/*
 * Plays the trick sound through the shared SoundPlayer; the stored table is not used.
 */
package com.alnolia.hearts.gameview;

class TrickSoundRunnable implements Runnable {
    final GameTable controller;

    TrickSoundRunnable(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        SoundPlayer.getInstance().playTrickSound();
    }
}
