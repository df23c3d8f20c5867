/*
 * Runnable posted by GameTouchLayer.chatButtonTapped that later hands its data to each registered
 * chat button listener.
 */
package com.alnolia.hearts.gameview;

class ChatButtonTapTask implements Runnable {
	final GameTouchLayer layer;
	private final Object data;
	
	ChatButtonTapTask(GameTouchLayer layer, Object data) {
		this.layer = layer;
		this.data = data;
	}
	
	@Override
	public void run() {
		layer.notifyChatButtonListeners(data);
	}
}
