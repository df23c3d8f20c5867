/*
 * Returns the ratio of the avatar sprite's bounding-box width or height to a given length, and
 * logs each result. One sprite, created when the class initializes, serves every call.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.util.GameLog;

public class AvatarScalar {

	protected static final org.cocos2d.nodes.CCSprite avatarSprite = org.cocos2d.nodes.CCSprite.sprite(GameImages.AVATAR_IMAGE);

	public static float scaleForWidth(float width) {
		// Example: a 100-pixel-wide sprite and a width of 50 give 2.0. A target larger than the
		// sprite gives a value below 1.
		float scaleX = avatarSprite.getBoundingBox().size.width / width;
		GameLog.logInfo("AvatarImageScalar", String
				.format("XXXXXXXX  Scale X = %s  XXXXXXXX", scaleX));
		return scaleX;
	}

	public static float scaleForHeight(float height) {
		float scaleY = avatarSprite.getBoundingBox().size.height / height;
		GameLog.logInfo("AvatarImageScalar", String
				.format("YYYYYYYY  Scale Y = %s  YYYYYYYY", scaleY));
		return scaleY;
	}

}
