/*
 * Adds a player's card to the trick on screen, at the seat that getRelativeSeat derives from the
 * player's score.
 */
package com.alnolia.hearts.gameview;

class TrickCardRunnable implements Runnable {
    final GameTable controller;

    private final Object payload;

    TrickCardRunnable(GameTable controller, Object payload) {
        this.controller = controller;
        this.payload = payload;
    }

    @Override
    public void run() {
        assert PlayerEntry.class.equals(payload.getClass());
        // Exact class check: a PlayerEntry subclass is skipped, and a null payload throws before
        // the check can run.
        if (PlayerEntry.class.equals(payload.getClass())) {
            PlayerEntry entry = (PlayerEntry) payload;

            controller.addCardToTrick(entry.getInfo(), controller.getRelativeSeat(entry.getPlayer().getScore()));
        }

    }
}
