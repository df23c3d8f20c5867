/*
 * Choice dialog with accept, deny and an invisible cancel item, which can also close itself after
 * a timeout. Each tap posts ChoiceTask runs on a Handler for the matching listener list, and
 * accept and deny also post a cancel run after their own. A positive timeout schedules onTimeout
 * through a delay action, and onTimeout posts only the cancel run. The listener lists live until
 * releaseResources clears them.
 */
package com.alnolia.hearts.dialog;

import android.os.Handler;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.card.Player;
import com.alnolia.table.TouchLayer;

import java.util.Vector;

public class TimedChoiceLayer extends TouchLayer
{

	private int timeoutSeconds;

	/**
	 * The responding player, returned by getChoice.
	 */
	private Player owner;
	// props
	private Handler handler;
	/**
	 * Kept as a raw Vector, unlike the other two lists, but it holds ResultListeners too through
	 * addCancelListener.
	 */
	private Vector cancelListeners = new Vector();
	private Vector<ResultListener> acceptListeners = new Vector<ResultListener>(), denyListeners = new Vector<ResultListener>();

	/**
	 * Constructor for objects of class TimedChoiceLayer
	 * @param aName
	 * @param aResponder
	 * @param aTimeoutSeconds
	 */
	public TimedChoiceLayer(String aName, Player aResponder,
			int aTimeoutSeconds) {
		// The superclass constructor runs initLayout and initData before owner and timeoutSeconds
		// are set, so the timeout is scheduled here once it is known.
		super(aName);
		owner = aResponder;
		timeoutSeconds = aTimeoutSeconds;
		handler = new Handler();
		initData();
	}

	public void addAcceptListener(ResultListener aListener) {
		if (aListener != null && !(acceptListeners.contains(aListener))) {
			acceptListeners.add(aListener);
		}

	}
	public void addDenyListener(ResultListener aListener) {
		if (aListener != null && !(denyListeners.contains(aListener))) {
			denyListeners.add(aListener);
		}
	}
	public void addCancelListener(ResultListener aListener) {
		if (aListener != null && !(cancelListeners.contains(aListener))) {
			cancelListeners.add(aListener);
		}
	}
	@Override
	public void releaseResources() {
		acceptListeners.clear();
		denyListeners.clear();
		cancelListeners.clear();
	}
	// A choice is passed to its listeners and then closes the dialog through the cancel listeners.
	public void onAcceptButtonTapped(Object sender) {
		// Handler runs are first in, first out, so the accept listeners run before the cancel
		// listeners.
		handler.post(new ChoiceTask(this, acceptListeners));
		handler.post(new ChoiceTask(this, cancelListeners));
	}
	public void onDenyButtonTapped(Object sender) {
		handler.post(new ChoiceTask(this, denyListeners));
		handler.post(new ChoiceTask(this, cancelListeners));
	}
	public void onCancelButtonTapped(Object sender) {
		handler.post(new ChoiceTask(this, cancelListeners));
	}
	/**
	 * Called by name from the CCCallFunc set up in initData, so it must keep its name.
	 */
	public void onTimeout() {
		handler.post(new ChoiceTask(this, cancelListeners));
	}
	// accessor for the responding player
	public Player getChoice() {
		return owner;
	}
	// layout content
	@Override
	protected void initLayout() {
		// add items
		org.cocos2d.types.CGSize size = org.cocos2d.nodes.CCDirector.sharedDirector().winSize();
		// The menu is centred in the window rather than in the layer.
		org.cocos2d.types.CGPoint position = org.cocos2d.types.CGPoint.ccp(size.width * 0.5f, size.height * 0.5f);

		org.cocos2d.nodes.CCLabel messageLabel = org.cocos2d.nodes.CCLabel.makeLabel("information to be viewed", "Arial-BoldMT", GameImages.messageFontSize);
		// The first item reuses the message label for both of its states; empty sprites make the
		// last, cancel item invisible.
		org.cocos2d.menus.CCMenu node =  org.cocos2d.menus.CCMenu.menu(org.cocos2d.menus.CCMenuItemSprite.item(messageLabel, messageLabel),
				org.cocos2d.menus.CCMenuItemSprite.item(org.cocos2d.nodes.CCSprite.sprite(GameImages.acceptImage), org.cocos2d.nodes.CCSprite.sprite(GameImages.acceptPressedImage), this, "onAcceptButtonTapped"),
				org.cocos2d.menus.CCMenuItemSprite.item(org.cocos2d.nodes.CCSprite.sprite(GameImages.denyImage), org.cocos2d.nodes.CCSprite.sprite(GameImages.denyPressedImage), this, "onDenyButtonTapped"),
				org.cocos2d.menus.CCMenuItemSprite.item(new org.cocos2d.nodes.CCSprite(), new org.cocos2d.nodes.CCSprite(), this, "onCancelButtonTapped")
				);// end menu
		node.setPosition(position);
		// add to view
		addChild(node);
	}
	@Override
	protected void initData() {
		// A zero or negative timeout schedules nothing, such as the -1 given by
		// EmptyTimedChoiceLayer. With 30, onTimeout runs 30 seconds after this call.
		if (timeoutSeconds > 0)
			runAction(org.cocos2d.actions.interval.CCSequence.actions(org.cocos2d.actions.interval.CCDelayTime.action(timeoutSeconds),
				org.cocos2d.actions.instant.CCCallFunc.action(this, "onTimeout")));
	}
}
