/*
 * A node drawn on the message background image, with one black label sized to the node that
 * carries the given text.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.table.SyncNode;

public class MessageNode extends SyncNode {

	public MessageNode(String message) {
		super(GameImages.MESSAGE_BACKGROUND);
		this.addMessage(message);
	}

	protected void addMessage(String message) {
		float size = GameImages.SIZE_LARGE;
		org.cocos2d.types.CGRect dialogRect = this.getBoundingBox();
		org.cocos2d.nodes.CCLabel label = org.cocos2d.nodes.CCLabel.makeLabel(message,
				org.cocos2d.types.CGSize.make(dialogRect.size.width, dialogRect.size.height),
				org.cocos2d.nodes.CCLabel.TextAlignment.CENTER, "Arial-BoldMT", size);
		// Places the label's centre at the node's size minus half the label's size. When the label
		// is as large as the node, this is the centre: a 200×100 node gives (100, 50).
		label.setPosition(dialogRect.size.width
				- (label.getContentSize().width / 2),
				dialogRect.size.height
						- (label.getContentSize().height / 2));
		label.setColor(org.cocos2d.types.ccColor3B.ccBLACK);

		this.addChild(label);
	}
}
