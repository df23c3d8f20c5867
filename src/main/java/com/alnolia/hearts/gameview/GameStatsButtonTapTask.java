/*
 * Runnable posted by GameTouchLayer.gameStatsButtonTapped that later passes its data to each
 * registered game stats button listener.
 */
package com.alnolia.hearts.gameview;

class GameStatsButtonTapTask implements Runnable {
	final GameTouchLayer layer;
	private final Object data;
	
	GameStatsButtonTapTask(GameTouchLayer layer, Object data) {
		this.layer = layer;
		this.data = data;
	}
	
	@Override
	public void run() {
		layer.notifyGameStatsButtonListeners(data);
	}
}
