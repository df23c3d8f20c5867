/*
 * Play-again dialog that shows a centred message with accept and deny buttons and relays each tap
 * to the matching listeners. The buttons call onAcceptTapped or onDenyTapped, which post a
 * GameOverAcceptTask or GameOverDenyTask on a Handler. Each task later calls back notifyAccept or
 * notifyDeny. Listeners are ValueCallbacks kept in two Vectors until releaseResources clears them.
 */
package com.alnolia.hearts.dialog;

import android.os.Handler;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.hearts.gameview.ValueCallback;
import com.alnolia.table.SyncNode;
import com.alnolia.table.TouchLayer;

import java.util.Vector;

public class GameOverLayer extends TouchLayer
{

	/**
	 * Registration order is kept, and each list holds a given listener at most once.
	 */
	private Vector acceptListeners, denyListeners;
	private Handler handler;

	/**
	 * Constructor for objects of class GameOverLayer
	 */
	public GameOverLayer(String aName)
	{
		super(aName);
		// init vectors and handler
		acceptListeners = new Vector();
		denyListeners = new Vector();
		// The Handler is bound to the thread running the constructor, so posted tasks run on that
		// thread's looper after the current touch callback has returned.
		handler = new Handler();
		// build layout
		buildLayout();
	}

	public void addAcceptListener(ValueCallback aListener)
	{
		if (aListener != null && !(acceptListeners.contains(aListener)))
		{
			acceptListeners.add(aListener);
		}
	}

	public void addDenyListener(ValueCallback aListener)
	{
		if (aListener != null && !(denyListeners.contains(aListener)))
		{
			denyListeners.add(aListener);
		}
	}

	// handlers
	public final void onAcceptTapped(Object sender)
	{
		handler.post(new GameOverAcceptTask(this));
	}

	public final void onDenyTapped(Object sender)
	{
		handler.post(new GameOverDenyTask(this));
	}

	@Override
	public void releaseResources()
	{
		acceptListeners.clear();
		denyListeners.clear();
	}

	protected void buildLayout()
	{
		org.cocos2d.types.CGRect bound = getBoundingBox();
		// Text wraps within the full width and three quarters of the height; the message is then
		// placed at x = width - labelWidth/2, so with a 480-wide label and layer x is 480 - 240 =
		// 240, the middle.
		org.cocos2d.types.CGSize box = org.cocos2d.types.CGSize.make(bound.size.width, bound.size.height * 0.75f);
		// draw lower content
		org.cocos2d.nodes.CCLabel lowerMessage = org.cocos2d.nodes.CCLabel.makeLabel(
				"This Game is over ! Do you want to play again ?", box,
				org.cocos2d.nodes.CCLabel.TextAlignment.CENTER, "Arial-BoldMT", GameImages.messageFontSize * 1.5f);
		// set position
		lowerMessage.setPosition(bound.size.width
				- lowerMessage.getBoundingBox().size.width / 2, bound.size.height * 0.6f);
		// set color
		lowerMessage.setColor(org.cocos2d.types.ccColor3B.ccWHITE);

		// lower yes no button
		// build menu
		org.cocos2d.menus.CCMenu menu = org.cocos2d.menus.CCMenu.menu();

		// The callback is named by a string, so renaming onAcceptTapped or onDenyTapped breaks the
		// button at runtime rather than at compile time.
		org.cocos2d.menus.CCMenuItemSprite accept = org.cocos2d.menus.CCMenuItemSprite.item(SyncNode.sprite(GameImages.acceptImage),
				SyncNode.sprite(GameImages.acceptPressedImage), this, "onAcceptTapped");
		org.cocos2d.types.CGRect aAcceptRect = accept.getBoundingBox();
		org.cocos2d.menus.CCMenuItemSprite deny = org.cocos2d.menus.CCMenuItemSprite.item(SyncNode.sprite(GameImages.denyImage),
				SyncNode.sprite(GameImages.denyPressedImage), this, "onDenyTapped");
		// Deny sits 1.65 accept-widths to the right of accept's left edge, level with accept's
		// centre.
		deny.setPosition(org.cocos2d.types.CGRect.minX(aAcceptRect) + aAcceptRect.size.width
				* 1.65f, org.cocos2d.types.CGRect.midY(aAcceptRect));
		// attach buttons
		menu.addChild(accept);
		menu.addChild(deny);
		// set position of menu
		menu.setPosition(bound.size.width * 0.35f, bound.size.height * 0.2f);

		// attach to view
		addChild(lowerMessage);
		addChild(menu);

	}

	protected void notifyAccept(Object sender)
	{
		// A copy: the play-again listener hides this layer, which clears the listeners.
		for (Object obj : acceptListeners.toArray())
		{
			ValueCallback Listener = (ValueCallback) obj;
			Listener.accept(sender);
		} // end for
	}

	protected void notifyDeny(Object sender)
	{
		// The sender passed on is the posted task, not the layer.
		for (Object obj : denyListeners)
		{
			ValueCallback Listener = (ValueCallback) obj;
			Listener.accept(sender);
		} // end for
	}
}
