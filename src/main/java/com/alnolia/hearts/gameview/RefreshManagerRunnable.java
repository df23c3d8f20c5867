package com.alnolia.hearts.gameview;

class RefreshManagerRunnable implements Runnable {
    final GameTable controller;

    RefreshManagerRunnable(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Despite the class name, this only plays the trick sound.
        SoundPlayer.getInstance().playTrickSound();
    }
}
