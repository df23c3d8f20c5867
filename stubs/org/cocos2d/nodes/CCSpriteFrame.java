// Stand-in for cocos2d-android's org.cocos2d.nodes.CCSpriteFrame (a plain replacement of the engine, no drawing):
// a texture and the part of it that a sprite shows.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSpriteFrame {
	private final CCTexture2D texture;
	private final CGRect rect;

	public CCSpriteFrame(CCTexture2D texture, CGRect rect) {
		this.texture = texture;
		if (rect == null && texture != null) {
			CGSize size = texture.getContentSize();
			rect = CGRect.make(0, 0, size.width, size.height);
		}
		this.rect = rect;
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public CGRect getRect() {
		return rect;
	}
}
