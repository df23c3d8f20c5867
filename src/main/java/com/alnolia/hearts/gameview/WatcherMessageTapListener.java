/*
 * Removes the tapped message node, then asks the table to send a message for its tableId, the same
 * steps as MessageTapListener.
 */
package com.alnolia.hearts.gameview;

class WatcherMessageTapListener implements ValueCallback {
    final GameTable controller;

    WatcherMessageTapListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Object value) {
        controller.removeComponent(value);
        controller.notifySendMessage(controller.tableId);
    }
}
