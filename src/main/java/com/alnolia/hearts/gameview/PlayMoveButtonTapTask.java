/*
 * Runnable posted by playMoveButtonTapped that later calls onComplete on each play-card button
 * listener.
 */
package com.alnolia.hearts.gameview;

class PlayMoveButtonTapTask implements Runnable {
	final GameTouchLayer layer;
	
	PlayMoveButtonTapTask(GameTouchLayer layer) {
		this.layer = layer;
	}
	
	@Override
	public void run() {
		layer.notifyPlayCardButtonListeners();
	}
}
