/*
 * A node with a "Waiting for other players to pass" label near the top and, below it, a heart
 * sprite that plays an eleven-frame heartbeat animation over and over. Each run of the animation
 * is followed by a one-second pause. The constructor builds the label before the heart, so the
 * label is added as a child first.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.table.SyncNode;

public class WaitingPassNode extends SyncNode {

	public WaitingPassNode(String name) {
		super(name);
		buildLabel();
		buildHeartbeat();
	}

	protected void buildHeartbeat() {

		// At 0.1 s per frame, the eleven frames last 1.1 s. With the 1.0 s delay added below, one
		// cycle takes 2.1 s.
		org.cocos2d.nodes.CCAnimation heartHearAnimation = org.cocos2d.nodes.CCAnimation.animation("HearBeatAnimation", 0.1f);
		// Each sprite made here only supplies its texture as an animation frame.
		heartHearAnimation.addFrame(sprite(GameImages.HEARTBEAT_FRAME_1).getTexture());
		heartHearAnimation.addFrame(sprite(GameImages.HEARTBEAT_FRAME_2).getTexture());
		heartHearAnimation.addFrame(sprite(GameImages.HEARTBEAT_FRAME_3).getTexture());
		heartHearAnimation.addFrame(sprite(GameImages.HEARTBEAT_FRAME_4).getTexture());
		heartHearAnimation.addFrame(sprite(GameImages.HEARTBEAT_FRAME_5).getTexture());
		heartHearAnimation.addFrame(sprite(GameImages.HEARTBEAT_FRAME_6).getTexture());
		heartHearAnimation.addFrame(sprite(GameImages.HEARTBEAT_FRAME_7).getTexture());
		heartHearAnimation.addFrame(sprite(GameImages.HEARTBEAT_FRAME_8).getTexture());
		heartHearAnimation.addFrame(sprite(GameImages.HEARTBEAT_FRAME_9).getTexture());
		heartHearAnimation.addFrame(sprite(GameImages.HEARTBEAT_FRAME_10).getTexture());
		heartHearAnimation.addFrame(sprite(GameImages.HEARTBEAT_FRAME_11).getTexture());

		org.cocos2d.types.CGRect dialogRect = this.getBoundingBox();
		// The heart starts on the first frame, centred horizontally at 32.5% of the node's height.
		org.cocos2d.nodes.CCSprite heartSprite = sprite(GameImages.HEARTBEAT_FRAME_1);
		heartSprite.setPosition(dialogRect.size.width * 0.5f,
				dialogRect.size.height * 0.325f);

		heartSprite
				.runAction(org.cocos2d.actions.base.CCRepeatForever.action(org.cocos2d.actions.interval.CCSequence.actions(org.cocos2d.actions.interval.CCAnimate
						.action(heartHearAnimation), org.cocos2d.actions.interval.CCDelayTime
						.action(1.0f))));

		this.addChild(heartSprite);
	}

	protected void buildLabel() {
		org.cocos2d.types.CGRect dialogRect = this.getBoundingBox();

		// The label box spans the full width and half the height, with text 1.5 times SIZE_LARGE.
		org.cocos2d.nodes.CCLabel messageLabel = org.cocos2d.nodes.CCLabel.makeLabel(
				"Waiting for other players to pass... ", org.cocos2d.types.CGSize
						.make(dialogRect.size.width,
								dialogRect.size.height * 0.5f), org.cocos2d.nodes.CCLabel.TextAlignment.CENTER,
				"Arial-BoldMT", GameImages.SIZE_LARGE * 1.5f);

		messageLabel.setColor(org.cocos2d.types.ccColor3B.ccBLACK);

		// With a label as wide as the node, this centres it horizontally: a 300×200 node gives
		// (150, 160), 80% up.
		messageLabel.setPosition(dialogRect.size.width
				- (messageLabel.getBoundingBox().size.width * 0.5f),
				dialogRect.size.height * 0.8f);
		this.addChild(messageLabel);
	}
}
