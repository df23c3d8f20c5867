package com.alnolia.hearts.gameview;

/**
 * Only the notice is removed. Nothing is sent.
 */
class PlayerChangedListener implements ValueCallback {
    final GameTable controller;

    PlayerChangedListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Object notice) {
        // OK on the "player replaced" notice takes the notice off the table.
        controller.removeComponent(notice);
    }
}
