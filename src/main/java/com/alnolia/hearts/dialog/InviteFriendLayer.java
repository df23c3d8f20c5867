package com.alnolia.hearts.dialog;

import com.alnolia.hearts.gameview.GameImages;

/**
 * Seat marker with no arrow, showing a fixed "Invite Friend" label.
 */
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
		a.a.m.d f = getBoundingBox();
		float ps = GameImages.labelFontSize;
		String text = "Invite Friend";
		a.a.g.f pos = a.a.g.f.CENTER;
		a.a.g.d label = a.a.g.d.makeLabel(text, a.a.m.f.make(f.size.width * 0.98f, 2.1f * ps), pos, "Arial-BoldMT", ps);
		a.a.m.d labelBox = label.getBoundingBox();

		// Right-aligns the label inside the marker by offsetting its centre half a label width
		// from the right edge, at 22.5% of the height.
		label.setPosition(f.size.width - labelBox.size.width/2, f.size.height * 0.225f);
		addChild(label);
	}
}
