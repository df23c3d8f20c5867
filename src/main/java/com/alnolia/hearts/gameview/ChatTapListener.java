/*
 * Chat button callback: ignores the tapped value and asks the table to send a message for its
 * tableId.
 */
package com.alnolia.hearts.gameview;

class ChatTapListener implements ValueCallback {
    final GameTable controller;

    ChatTapListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Object value) {
        controller.notifySendMessage(controller.tableId);
    }
}
