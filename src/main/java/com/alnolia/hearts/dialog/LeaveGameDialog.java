/*
 * A touch layer that asks whether to leave the game, with a title, a message and two sprite
 * buttons. The cocos2d menu items call forceQuitButtonTapped or cancelButtonTapped by name. Each
 * posts a task to this dialog's Handler, and the task calls back notifyForceQuit or notifyCancel.
 * Those pass the task as origin and -1 as the result to each listener in the matching Vector.
 * releaseResources clears both Vectors, after which taps reach no one.
 */
package com.alnolia.hearts.dialog;

import android.os.Handler;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.table.TouchLayer;

import java.util.Iterator;
import java.util.Vector;

public class LeaveGameDialog extends TouchLayer {

	private Handler handler;
	private Vector forceQuitListeners;
	private Vector cancelListeners;

	public LeaveGameDialog(String name) {
		super(name);
		// The no-argument Handler binds to the Looper of the thread that builds the dialog.
		// Android throws if that thread has none.
		this.handler = new Handler();
		forceQuitListeners = new Vector();
		cancelListeners = new Vector();
	}

	/**
	 * Null listeners and duplicates (checked with equals) are ignored. The same holds for
	 * addCancelListener.
	 */
	public void addForceQuitListener(ResultListener newListener) {
		if (newListener != null) {
			if (!this.forceQuitListeners.contains(newListener)) {
				this.forceQuitListeners.add(newListener);
			}
		}
	}

	public void addCancelListener(ResultListener newListener) {
		if (newListener != null) {
			if (!this.cancelListeners.contains(newListener)) {
				this.cancelListeners.add(newListener);
			}
		}
	}

	@Override
	public void releaseResources() {
		forceQuitListeners.clear();
		cancelListeners.clear();
	}

	public final void forceQuitButtonTapped(Object newButton) {
		// Notification is deferred to the handler queue rather than run inside the menu callback.
		// The origin that listeners receive is this task, not the button.
		handler.post(new ForceQuitTask(this));
	}

	public final void cancelButtonTapped(Object newButton) {
		handler.post(new CancelTask(this));
	}

	@Override
	protected void initLayout() {

		org.cocos2d.types.CGRect dialogRect = this.getBoundingBox();
		org.cocos2d.types.CGSize contentSize = dialogRect.size;

		org.cocos2d.nodes.CCLabel titleLabel = org.cocos2d.nodes.CCLabel.makeLabel("Message", "Arial-BoldMT",
				GameImages.SIZE_LARGE + (GameImages.SIZE_LARGE / 4));
		titleLabel.setColor(org.cocos2d.types.ccColor3B.ccBLACK);
		titleLabel.setPosition(org.cocos2d.types.CGRect.width(dialogRect) / 2, org.cocos2d.types.CGRect
				.height(dialogRect)
				- GameImages.SIZE_LARGE);

		String message = "Are you sure you want to leave this game? ";
		// The message box is 98% of the dialog width and three SIZE_LARGE lines tall, centred in
		// the dialog.
		org.cocos2d.nodes.CCLabel messageLabel = org.cocos2d.nodes.CCLabel.makeLabel(
				message,
				org.cocos2d.types.CGSize.make(contentSize.width * 0.98f, 3 * GameImages.SIZE_LARGE),
				org.cocos2d.nodes.CCLabel.TextAlignment.CENTER, "Arial-BoldMT", GameImages.SIZE_LARGE);
		messageLabel.setColor(org.cocos2d.types.ccColor3B.ccBLUE);
		messageLabel.setPosition(org.cocos2d.types.CGRect.width(dialogRect) / 2, org.cocos2d.types.CGRect
				.height(dialogRect) / 2);

		// The selector strings name the public tap methods above, so renaming those methods means
		// changing these strings too.
		org.cocos2d.menus.CCMenuItemSprite forceQuitItem = org.cocos2d.menus.CCMenuItemSprite.item(org.cocos2d.nodes.CCSprite.sprite(GameImages.FORCE_QUIT_BUTTON),
				org.cocos2d.nodes.CCSprite.sprite(GameImages.FORCE_QUIT_BUTTON_SELECTED),this, "forceQuitButtonTapped");
		org.cocos2d.menus.CCMenuItemSprite cancelItem = org.cocos2d.menus.CCMenuItemSprite.item(org.cocos2d.nodes.CCSprite.sprite(GameImages.CANCEL_BUTTON),
				org.cocos2d.nodes.CCSprite.sprite(GameImages.CANCEL_BUTTON_SELECTED),this, "cancelButtonTapped");

		org.cocos2d.menus.CCMenu itemsMenu = org.cocos2d.menus.CCMenu.menu();
		itemsMenu.addChild(forceQuitItem);
		itemsMenu.addChild(cancelItem);
		// The gap between the two buttons is one eighth of the cancel button's width.
		itemsMenu.alignItemsHorizontally((org.cocos2d.types.CGRect
				.width(cancelItem.getBoundingBox())) / 8);
		// Centres the menu under the message. Its y equals the cancel button's height, so the
		// buttons sit near the bottom.
		itemsMenu.setPosition(messageLabel.getPosition().x, org.cocos2d.types.CGRect
				.height(cancelItem.getBoundingBox()));

		this.addChild(titleLabel);
		this.addChild(messageLabel);
		this.addChild(itemsMenu);
	}

	protected void notifyForceQuit(Object origin) {
		// Copies (here and in notifyCancel): hiding this dialog, as Cancel does, clears the listeners.
		Iterator iter = ((Vector) forceQuitListeners.clone()).iterator();
		while (iter.hasNext()) {
			ResultListener listener = (ResultListener) iter.next();
			// Both notify methods pass the same -1 result, so a listener added to both lists tells
			// the two apart only by which list it was added to or by the origin task's type.
			listener.onResult(origin, -1);
		}
	}

	protected void notifyCancel(Object origin) {
		Iterator iter = ((Vector) cancelListeners.clone()).iterator();
		while (iter.hasNext()) {
			ResultListener listener = (ResultListener) iter.next();
			listener.onResult(origin, -1);
		}
	}
}
