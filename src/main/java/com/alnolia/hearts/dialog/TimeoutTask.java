/*
 * Posted by PlayerTimer while a seat's time runs low; running it plays the timeout sound.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.hearts.gameview.SoundPlayer;

class TimeoutTask implements Runnable {

    final PlayerTimer owner;

    TimeoutTask(PlayerTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SoundPlayer.getInstance().playTimeOutSound();
    }
}
