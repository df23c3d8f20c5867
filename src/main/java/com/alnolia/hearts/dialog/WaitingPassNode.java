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

		// 11 frames at 0.1 s each, then a 1 s pause, repeated.
		a.a.g.a_2 heartHearAnimation = a.a.g.a_2.animation("HearBeatAnimation", 0.1f);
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

		a.a.m.d dialogRect = this.getBoundingBox();
		// Frame 1 is shown before the animation starts.
		a.a.g.j heartSprite = sprite(GameImages.HEARTBEAT_FRAME_1);
		heartSprite.setPosition(dialogRect.size.width * 0.5f,
				dialogRect.size.height * 0.325f);

		heartSprite
				.runAction(a.a.a.a.c.action(a.a.a.c.j.actions(a.a.a.c.a_2
						.action(heartHearAnimation), a.a.a.c.c
						.action_3(1.0f))));

		this.addChild(heartSprite);
	}

	protected void buildLabel() {
		a.a.m.d dialogRect = this.getBoundingBox();

		a.a.g.d messageLabel = a.a.g.d.makeLabel(
				"Waiting for other players to pass... ", a.a.m.f
						.make(dialogRect.size.width,
								dialogRect.size.height * 0.5f), a.a.g.f.CENTER,
				"Arial-BoldMT", GameImages.SIZE_LARGE * 1.5f);

		messageLabel.setColor(a.a.m.j.ccBLACK);

		// Right-aligns the label within the node's width.
		messageLabel.setPosition(dialogRect.size.width
				- (messageLabel.getBoundingBox().size.width * 0.5f),
				dialogRect.size.height * 0.8f);
		this.addChild(messageLabel);
	}
}
