/*
 * For whatever result the dialog reports, tells the table to quit the game for its tableId; the
 * result and value are ignored.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.dialog.ResultListener;

class ForceQuitListener implements ResultListener {
    final GameTable controller;

    ForceQuitListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Object result, int value) {
        controller.notifyQuitGame(controller.tableId);
    }
}
