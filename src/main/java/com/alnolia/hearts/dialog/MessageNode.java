package com.alnolia.hearts.dialog;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.table.SyncNode;

public class MessageNode extends SyncNode {

	public MessageNode(String message) {
		super(GameImages.MESSAGE_BACKGROUND);
		this.addMessage(message);
	}

	/**
	 * The label spans the whole background and is positioned from its content size.
	 */
	protected void addMessage(String message) {
		float size = GameImages.SIZE_LARGE;
		a.a.m.d dialogRect = this.getBoundingBox();
		a.a.g.d label = a.a.g.d.makeLabel(message,
				a.a.m.f.make(dialogRect.size.width, dialogRect.size.height),
				a.a.g.f.CENTER, "Arial-BoldMT", size);
		label.setPosition(dialogRect.size.width
				- (label.getContentSize().width / 2),
				dialogRect.size.height
						- (label.getContentSize().height / 2));
		label.setColor(a.a.m.j.ccBLACK);

		this.addChild(label);
	}
}
