/*
 * Runnable posted by GameTouchLayer.passButtonTapped that later runs the pass listeners with its
 * data on the Handler's thread.
 */
package com.alnolia.hearts.gameview;

class PassButtonTapTask implements Runnable {
	final GameTouchLayer gameLayer;
	private final Object data;
	
	PassButtonTapTask(GameTouchLayer gameLayer, Object data) {
		this.gameLayer = gameLayer;
		this.data = data;
	}
	
	@Override
	public void run() {
		gameLayer.notifyPassButtonListeners(data);
	}
}
