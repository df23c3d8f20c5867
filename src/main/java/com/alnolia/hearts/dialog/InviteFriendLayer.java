/*
 * Seat marker for an open seat that shows an 'Invite Friend' caption and draws no arrow.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.hearts.gameview.GameImages;

public class InviteFriendLayer extends SeatMarker {

	public InviteFriendLayer(String aName, int aSeatIndex) {
		super(aName, aSeatIndex);
	}

	@Override
	protected void addArrow() {
		// no arrow
	}
	@Override
	protected void addLabel() {
		org.cocos2d.types.CGRect f = getBoundingBox();
		float ps = GameImages.labelFontSize;
		String text = "Invite Friend";
		org.cocos2d.nodes.CCLabel.TextAlignment pos = org.cocos2d.nodes.CCLabel.TextAlignment.CENTER;
		// The label box is almost the full width and 2.1 lines of the font tall.
		org.cocos2d.nodes.CCLabel label = org.cocos2d.nodes.CCLabel.makeLabel(text, org.cocos2d.types.CGSize.make(f.size.width * 0.98f, 2.1f * ps), pos, "Arial-BoldMT", ps);
		org.cocos2d.types.CGRect labelBox = label.getBoundingBox();

		// The caption sits low in the marker, at 22.5% of its height.
		label.setPosition(f.size.width - labelBox.size.width/2, f.size.height * 0.225f);
		addChild(label);
	}
}
