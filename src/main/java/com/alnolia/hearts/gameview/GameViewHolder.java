/*
 * Scene that creates a single GameTouchLayer as its child and lets callers fetch that layer or
 * tear it down.
 */
package com.alnolia.hearts.gameview;

public class GameViewHolder extends org.cocos2d.layers.CCScene {
	private GameTouchLayer gameLayer;
	
	public GameViewHolder() {
		this.gameLayer = new GameTouchLayer();
		addChild(gameLayer);
	}
	
	public GameTouchLayer getGameLayer() {
		return gameLayer;
	}
	
	public void destroyGameLayer() {
		if(gameLayer != null) {
			gameLayer.destroy();
		}
		// After this, getGameLayer returns null, and a second call skips destroy.
		gameLayer = null;
	}
}
