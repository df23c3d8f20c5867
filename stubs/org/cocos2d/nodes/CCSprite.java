// Stand-in for cocos2d-android's org.cocos2d.nodes.CCSprite (a plain replacement of the engine, no drawing):
// a node with a texture whose size is its image's, a displayed frame, a colour and an opacity.
// Its constructors call none of the node's overridable tree or position methods.
package org.cocos2d.nodes;

import android.graphics.Bitmap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode implements CCRGBAProtocol {
	private CCSpriteFrame frame;
	private ccColor3B color = ccColor3B.ccWHITE;
	private int opacity = 255;

	public CCSprite() {
		anchorPoint.x = 0.5f;
		anchorPoint.y = 0.5f;
	}

	public CCSprite(String filepath) {
		this(filepath, null);
	}

	public CCSprite(String filepath, CGRect rect) {
		this();
		initWithFrame(new CCSpriteFrame(CCTexture2D.textureWithFile(filepath), rect));
	}

	public CCSprite(Bitmap bitmap, String key) {
		this();
		initWithFrame(new CCSpriteFrame(CCTexture2D.textureWithBitmap(bitmap, key), null));
	}

	private void initWithFrame(CCSpriteFrame aFrame) {
		frame = aFrame;
		contentSize.width = aFrame.getRect().size.width;
		contentSize.height = aFrame.getRect().size.height;
	}

	public static CCSprite sprite(String filepath) {
		return new CCSprite(filepath);
	}

	public static CCSprite sprite(String filepath, CGRect rect) {
		return new CCSprite(filepath, rect);
	}

	public static CCSprite sprite(Bitmap bitmap, String key) {
		return new CCSprite(bitmap, key);
	}

	public CCTexture2D getTexture() {
		return frame == null ? null : frame.getTexture();
	}

	public CCSpriteFrame displayedFrame() {
		return frame;
	}

	public void setDisplayFrame(CCSpriteFrame aFrame) {
		initWithFrame(aFrame);
	}

	public void setColor(ccColor3B aColor) {
		color = ccColor3B.ccc3(aColor.r, aColor.g, aColor.b);
	}

	public ccColor3B getColor() {
		return ccColor3B.ccc3(color.r, color.g, color.b);
	}

	public void setOpacity(int anOpacity) {
		opacity = anOpacity;
	}

	public int getOpacity() {
		return opacity;
	}
}
