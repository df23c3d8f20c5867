/*
 * Stats button callback: ignores the tapped value and asks the table for game stats for its
 * tableId.
 */
package com.alnolia.hearts.gameview;

class GameStatsTapListener implements ValueCallback {
    final GameTable controller;

    GameStatsTapListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Object value) {
        controller.notifyGameStats(controller.tableId);
    }
}
