package com.alnolia.hearts.gameview;

class RefreshViewListener implements ValueCallback {
    final GameTable controller;

    RefreshViewListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Object value) {
        // The value passed to the callback is ignored.
        controller.notifySendMessage(controller.tableId);
    }
}
