// Stand-in for cocos2d-android's org.cocos2d.menus.CCMenuItemSprite (a plain replacement of the engine, no drawing):
// a menu item with a normal and a selected image; it is as large as its normal image and passes colour and
// opacity on to both.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

public class CCMenuItemSprite extends CCMenuItem implements CCRGBAProtocol {
	private final CCNode normalImage;
	private final CCNode selectedImage;

	protected CCMenuItemSprite(CCNode normal, CCNode selected, Object target, String selector) {
		super(target, selector);
		normalImage = normal;
		selectedImage = selected;
		contentSize = normal.getContentSize();
	}

	public static CCMenuItemSprite item(CCNode normal, CCNode selected) {
		return new CCMenuItemSprite(normal, selected, null, null);
	}

	public static CCMenuItemSprite item(CCNode normal, CCNode selected, Object target, String selector) {
		return new CCMenuItemSprite(normal, selected, target, selector);
	}

	public void setColor(ccColor3B color) {
		((CCRGBAProtocol) normalImage).setColor(color);
		((CCRGBAProtocol) selectedImage).setColor(color);
	}

	public ccColor3B getColor() {
		return ((CCRGBAProtocol) normalImage).getColor();
	}

	public void setOpacity(int opacity) {
		((CCRGBAProtocol) normalImage).setOpacity(opacity);
		((CCRGBAProtocol) selectedImage).setOpacity(opacity);
	}

	public int getOpacity() {
		return ((CCRGBAProtocol) normalImage).getOpacity();
	}
}
