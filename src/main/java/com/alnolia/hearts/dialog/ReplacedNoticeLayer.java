/*
 * Notice that one player was replaced by another. It shows the old icon, an arrow and the new icon
 * across the top, a message naming both players, and an OK button. Tapping OK posts a
 * ReplacedNoticeOkTask on a Handler, which calls notifyListeners with the layer itself. runAction
 * is overridden so that an action run on the layer is also applied to every child and every menu
 * item. Listeners live until releaseResources clears them.
 */
package com.alnolia.hearts.dialog;

import android.graphics.Bitmap;
import android.os.Handler;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.hearts.gameview.ValueCallback;
import com.alnolia.table.TouchLayer;

import java.util.List;
import java.util.Vector;

public class ReplacedNoticeLayer extends TouchLayer
{
	private Handler handler;
	/**
	 * ValueCallbacks in registration order, each held at most once.
	 */
	private Vector listeners;

	/**
	 * Constructor for objects of class ReplacedNoticeLayer
	 */
	public ReplacedNoticeLayer(String aName, Bitmap oldIcon, String oldSpriteName, String oldName, 
			Bitmap newIcon, String newSpriteName, String newName)
	{
		super(aName);
		// init handler and vectors
		handler = new Handler();
		listeners = new Vector();
		// init layout
		buildLayout(aName, oldIcon, oldSpriteName, oldName, 
				newIcon, newSpriteName, newName);
	}
	// add a listener
	public void addListener(ValueCallback aListener)
	{
		if (aListener != null && !(listeners.contains(aListener)))
		{
			listeners.add(aListener);
		}
	}
	// handlers
	public final void onOkTapped(Object sender)
	{
		// Listeners run later on the thread that built the layer, not inside the menu callback.
		handler.post(new ReplacedNoticeOkTask(this));
	}
	@Override
	public void releaseResources()
	{
		listeners.clear();
	}
	@Override
	public org.cocos2d.actions.base.CCAction runAction(org.cocos2d.actions.base.CCAction anAction)
	{
		// A cocos2d action holds a single target, so each child, and each item of a menu child,
		// gets its own copy while the original runs on the layer itself.
		for (org.cocos2d.nodes.CCNode node : (List<org.cocos2d.nodes.CCNode>) getChildren())
		{
			if (node instanceof org.cocos2d.menus.CCMenu)
			{
				org.cocos2d.menus.CCMenu menu = (org.cocos2d.menus.CCMenu) node;
				for (org.cocos2d.nodes.CCNode n : (List<org.cocos2d.nodes.CCNode>) menu.getChildren())
				{
					org.cocos2d.actions.base.CCAction action = anAction.copy();
					n.runAction(action);
				}
			}
			else
			{
				org.cocos2d.actions.base.CCAction action = anAction.copy();
				node.runAction(action);
			}
		}
		return super.runAction(anAction);
	}
	protected void buildLayout(String aName, Bitmap oldIcon, String oldSpriteName, String oldName, 
			Bitmap newIcon, String newSpriteName, String newName)
	{
		org.cocos2d.types.CGRect myBox = getBoundingBox();

		org.cocos2d.nodes.CCSprite iconLeft = createIcon(oldIcon, oldSpriteName);
		// The icons sit at 20% and 80% of the width with the arrow at 50%, all at three quarters
		// of the height.
		iconLeft.setPosition(myBox.size.width * 0.2f, myBox.size.height
				* 0.75f);
		org.cocos2d.types.CGSize iconBox = iconLeft.getBoundingBox().size;
		// Scale factors come from AvatarScalar using the sprite's size before any scaling, with x
		// and y scaled separately.
		iconLeft.setScaleX(AvatarScalar.scaleForWidth(iconBox.width));
		iconLeft.setScaleY(AvatarScalar.scaleForHeight(iconBox.height));
		// add arrow
		org.cocos2d.nodes.CCSprite arrow = org.cocos2d.nodes.CCSprite.sprite(GameImages.arrowImage);
		arrow.setPosition(myBox.size.width * 0.5f,
				myBox.size.height * 0.75f);
		// right icon
		org.cocos2d.nodes.CCSprite iconRight = createIcon(newIcon, newSpriteName);
		iconRight.setPosition(myBox.size.width * 0.8f,
				myBox.size.height * 0.75f);
		// scale right icon
		org.cocos2d.types.CGSize iconRightBox = iconRight.getBoundingBox().size;
		iconRight.setScaleX(AvatarScalar
				.scaleForWidth(iconRightBox.width));
		iconRight.setScaleY(AvatarScalar
				.scaleForHeight(iconRightBox.height));

		// draw lower content
		String text = String.format("%s has been replaced by %s",
				oldName, newName);
		// Null names appear as the text 'null' in the message, which wraps within 98% of the width
		// and 30% of the height.
		org.cocos2d.types.CGSize box = org.cocos2d.types.CGSize
				.make(myBox.size.width * 0.98f, myBox.size.height * 0.3f);
		org.cocos2d.nodes.CCLabel lowerMessage = org.cocos2d.nodes.CCLabel.makeLabel(text, box, org.cocos2d.nodes.CCLabel.TextAlignment.CENTER,
				"Arial-BoldMT", GameImages.messageFontSize * 1.1f);

		// With a width of 480 the label box is 470.4 wide, so x = 480 - 235.2 = 244.8.
		lowerMessage.setPosition(myBox.size.width
				- lowerMessage.getBoundingBox().size.width / 2,
				myBox.size.height * 0.4f);
		lowerMessage.setColor(org.cocos2d.types.ccColor3B.ccWHITE);
		// OK Button
        org.cocos2d.menus.CCMenu menu =  org.cocos2d.menus.CCMenu.menu(
        		org.cocos2d.menus.CCMenuItemSprite.item(org.cocos2d.nodes.CCSprite.sprite(GameImages.okImage), org.cocos2d.nodes.CCSprite.sprite(GameImages.okPressedImage),
        		this, "onOkTapped")
            		);		// end menu
        // The OK button is centred near the bottom, at 15% of the height.
        menu.setPosition(myBox.size.width * 0.5f, myBox.size.height
				* 0.15f);
        // add to view
		addChild(iconLeft);
		addChild(arrow);
		addChild(iconRight);
		addChild(lowerMessage);
		addChild(menu);
	}
	// factory
	protected org.cocos2d.nodes.CCSprite createIcon(Bitmap bitmap, String spritePath)
	{
		org.cocos2d.nodes.CCSprite retValue = null;
		// A supplied bitmap takes priority, with the path passed alongside it; without one, the
		// sprite is loaded from the path alone.
		if (bitmap != null)
		{
			retValue = org.cocos2d.nodes.CCSprite.sprite(bitmap, spritePath);
		}
		else
		{
			retValue = org.cocos2d.nodes.CCSprite.sprite(spritePath);
		}
		return retValue;
	}
	protected void notifyListeners(Object aParam)
	{
		// Each listener gets the same parameter, in registration order.
		for (Object obj : listeners)
		{
			ValueCallback Listener = (ValueCallback) obj;
			Listener.accept(aParam);
		} // end for
	}
}
