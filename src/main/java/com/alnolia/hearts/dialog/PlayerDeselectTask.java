/*
 * Posted when the panel outside the avatar is touched; reports deselection only if the player is
 * ready when it runs.
 */
package com.alnolia.hearts.dialog;

class PlayerDeselectTask implements Runnable {

    final PlayerTimer owner;

    PlayerDeselectTask(PlayerTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.canAct()) {
            owner.notifyListeners(owner.model, false);
        }
    }
}
