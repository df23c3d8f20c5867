/*
 * Posted when the avatar is touched; when run, tells each registered listener the player was
 * selected.
 */
package com.alnolia.hearts.dialog;

class PlayerSelectTask implements Runnable {

    final PlayerTimer owner;

    PlayerSelectTask(PlayerTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyListeners(owner.model, true);
    }
}
