/*
 * A node with one centred sprite that plays a thirteen-frame waiting animation over and over,
 * pausing 1.5 s after each run.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.table.SyncNode;

public class WaitingPlayersNode extends SyncNode {

	public WaitingPlayersNode(String name) {
		super(name);
		buildAnimation();
	}

	protected void buildAnimation() {

		// At 0.12 s per frame, the thirteen frames last 1.56 s. With the 1.5 s delay added below,
		// one cycle takes 3.06 s.
		org.cocos2d.nodes.CCAnimation waitingForPlayers = org.cocos2d.nodes.CCAnimation.animation(
				"WaitingForPlayersAnimation", 0.12f);
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_1).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_2).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_3).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_4).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_5).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_6).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_7).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_8).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_9).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_10).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_11).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_12).getTexture());
		waitingForPlayers.addFrame(sprite(GameImages.WAITING_FRAME_13).getTexture());

		org.cocos2d.types.CGRect dialogRect = this.getBoundingBox();
		// The sprite starts on the last frame's image and is placed at the node's centre.
		org.cocos2d.nodes.CCSprite dontPanic = sprite(GameImages.WAITING_FRAME_13);
		dontPanic.setPosition(dialogRect.size.width * 0.5f,
				dialogRect.size.height * 0.5f);

		dontPanic
				.runAction(org.cocos2d.actions.base.CCRepeatForever.action(org.cocos2d.actions.interval.CCSequence.actions(org.cocos2d.actions.interval.CCAnimate
						.action(waitingForPlayers), org.cocos2d.actions.interval.CCDelayTime
						.action(1.5f))));

		this.addChild(dontPanic);
	}
}
