/*
 * Shows a player's name, points and trick count on a panel sprite. The constructor places two
 * icons side by side near the top, puts a number label under each, fills the labels from the
 * player and then attaches the five children. updateLabels and updateName read the player again
 * each time, so the seat's listeners call them when the player's data changes.
 */
package com.alnolia.table;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import com.alnolia.card.Player;
import com.alnolia.hearts.gameview.GameImages;

public class InfoPanel extends SyncNode {

	private Player player;
	private CCLabel nameLabel;
	private CCLabel countLabel;
	private CCLabel pointsLabel;

	public InfoPanel(String label, Player player) {
		super(label);
		this.player = player;
		nameLabel = CCLabel.makeLabel(" ", "Arial-BoldMT",
				GameImages.FONT_SIZE);
		nameLabel.setColor(ccColor3B.ccBLACK);
		SyncNode points = new SyncNode(GameImages.POINTS_ICON);
		CGSize hints = points.getBoundingBox().size;
		// The points icon is placed one icon width in from the left, and half an icon height plus
		// one font size below the top.
		points.setPosition(hints.width, getBoundingBox().size.height -
				(hints.height / 2 + GameImages.FONT_SIZE));
		SyncNode noofpoints = new SyncNode(GameImages.COUNT_ICON);
		// The count icon goes two points-icon widths further right, at the same height.
		noofpoints.setPosition(
				points.getPosition().x + points.getBoundingBox().size.width * 2,
				points.getPosition().y);
		pointsLabel = CCLabel.makeLabel("0", "Arial-BoldMT",
				GameImages.FONT_SIZE);
		pointsLabel.setColor(ccColor3B.ccBLACK);
		pointsLabel.setPosition(points.getPosition().x,
				points.getPosition().y - points.getBoundingBox().size.height);
		countLabel = CCLabel.makeLabel("0", "Arial-BoldMT",
				GameImages.FONT_SIZE);
		countLabel.setColor(ccColor3B.ccBLACK);
		countLabel.setPosition(noofpoints.getPosition().x,
				noofpoints.getPosition().y
						- noofpoints.getBoundingBox().size.height);
		// This runs before the panel has a parent, so updateName places the name using the panel's
		// own height.
		updateName();
		updateLabels();
		addChild(nameLabel);
		addChild(points);
		addChild(noofpoints);
		addChild(pointsLabel);
		addChild(countLabel);
	}

	/**
	 * Shows the player's current values in the two number labels.
	 */
	public void updateLabels() {
		pointsLabel.setString(String.valueOf(player.getPoints()));
		countLabel.setString(String.valueOf(player.getTricks()));
	}

	/**
	 * Shows the player's name, cut to 14 characters, at the left edge.
	 */
	protected void updateName() {
		if (player == null || nameLabel == null)
			return;
		String name = player.getName();
		// A name longer than 14 characters keeps its first 14 and gains two dots, so a 20-letter
		// name shows as 16 characters.
		if (name.length() > 14) {
			name = name.substring(0, 14);
			name = name + "..";
		}

		nameLabel.setString(name);
		CGPoint position;
		// Once the panel is attached, only x is recomputed and the label keeps its y, leaving its
		// left edge 2 units in from the panel's left.
		if (getParent() != null) {
			position = CGPoint
					.make(CGRect.width(nameLabel.getBoundingBox()) / 2 + 2,
							nameLabel.getPosition().y);
		} else {
			position = CGPoint.make(CGRect.width(nameLabel
					.getBoundingBox()) / 2 + 2, getBoundingBox().size.height
					- (GameImages.FONT_SIZE / 2f));
		}
		nameLabel.setPosition(position);
	}

}
