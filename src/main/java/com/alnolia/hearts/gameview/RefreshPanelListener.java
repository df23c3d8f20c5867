package com.alnolia.hearts.gameview;

import com.alnolia.hearts.dialog.ResultListener;

class RefreshPanelListener implements ResultListener {
    final GameTable controller;

    RefreshPanelListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Object result, int value) {
        // Both result and value are ignored; always requests quitting this table.
        controller.notifyQuitGame(controller.tableId);
    }
}
