// Stand-in for cocos2d-android's org.cocos2d.menus.CCMenu (a plain replacement of the engine, no drawing):
// a layer of menu items, centred in the window, that while in the running scene is a targeted, swallowing touch
// delegate ahead of all others; an item touched down and released inside is activated.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
	private CCMenuItem selectedItem;

	protected CCMenu(CCMenuItem... items) {
		CGSize size = CCDirector.sharedDirector().winSize();
		position.x = size.width / 2;
		position.y = size.height / 2;
		for (int i = 0; i < items.length; i++) {
			addChild(items[i], i);
		}
		setIsTouchEnabled(true);
	}

	public static CCMenu menu(CCMenuItem... items) {
		return new CCMenu(items);
	}

	@Override
	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, Integer.MIN_VALUE + 1, true);
	}

	public void alignItemsHorizontally() {
		alignItemsHorizontally(5);
	}

	public void alignItemsHorizontally(float padding) {
		float width = -padding;
		for (CCNode child : getChildren()) {
			width += child.getContentSize().width * child.getScaleX() + padding;
		}
		float x = -width / 2;
		for (CCNode child : getChildren()) {
			float w = child.getContentSize().width * child.getScaleX();
			child.setPosition(x + w / 2, 0);
			x += w + padding;
		}
	}

	private CCMenuItem itemForTouch(MotionEvent event) {
		CGPoint location = convertToNodeSpace(CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY())));
		for (CCNode child : getChildren()) {
			if (child instanceof CCMenuItem && child.getVisible() && CGRect.containsPoint(child.getBoundingBox(), location)) {
				return (CCMenuItem) child;
			}
		}
		return null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (!getVisible()) {
			return false;
		}
		selectedItem = itemForTouch(event);
		return selectedItem != null;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CCMenuItem item = selectedItem;
		selectedItem = null;
		if (item != null && item == itemForTouch(event)) {
			item.activate();
		}
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		selectedItem = null;
		return true;
	}
}
