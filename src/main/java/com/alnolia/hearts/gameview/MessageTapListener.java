/*
 * Removes the tapped message node from the table, then asks it to send a message for its tableId.
 */
package com.alnolia.hearts.gameview;

class MessageTapListener implements ValueCallback {
    final GameTable controller;

    MessageTapListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Object value) {
        controller.removeComponent(value);
        controller.notifySendMessage(controller.tableId);
    }
}
