package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.SessionListener;

import talk.xmpp.Jid;

class PrivateChatListener implements SessionListener {

	final HeartsViewController controller;

	PrivateChatListener(HeartsViewController controller) {
		this.controller = controller;
	}

	/**
	 * Null or empty messages are ignored. Otherwise the message is sent, stored in the chat room,
	 * shown in the local player's bubble, and the newest stored entry is shown.
	 */
	public void onMessageReceived(Jid from, String message) {
		if (message == null || message.length() < 1)
			return;
		MainApp.instance.sendChat(from, message);
		controller.presenter.sendChatMessage(from, message, false,
				true);
		controller.presenter.table.showMessage(controller.presenter.getLocalPlayer(), message);

		controller.privateChatView
				.showMessage(controller.presenter.getMessage(controller.presenter.getMessageCount() - 1));
	}

	/**
	 * When a session starts, the private chat view is detached from the app and the reference is
	 * set to null.
	 */
	public void onSessionStart() {
		MainApp.instance.removeRefreshable(controller.privateChatView);
		controller.privateChatView = null;
	}
}
