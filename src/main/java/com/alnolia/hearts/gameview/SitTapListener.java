/*
 * A tap on a seat asks the table to sit the player, passing the dialog's reported value as
 * notifySit's second argument.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.dialog.ResultListener;

class SitTapListener implements ResultListener {
    final GameTable controller;

    SitTapListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Object result, int value) {
        controller.notifySit(controller.tableId, value);
    }
}
