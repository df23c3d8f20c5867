package com.alnolia.hearts.dialog;

import android.os.Handler;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.card.Player;
import com.alnolia.table.TouchLayer;

import java.util.Vector;

/**
 * Layer offering accept and deny buttons plus an invisible cancel item. Once timeoutSeconds has
 * passed, it calls onTimeout.
 */
public class TimedChoiceLayer extends TouchLayer
{

	private int timeoutSeconds;

	private Player owner;
	// props
	private Handler handler;
	/**
	 * Listener lists are added to but never created in this class, so add methods rely on them
	 * being non-null.
	 */
	private Vector cancelListeners;
	private Vector<ResultListener> acceptListeners, denyListeners;

	/**
	 * Constructor for objects of class TimedChoiceLayer
	 * @param aName
	 * @param aResponder
	 * @param aTimeoutSeconds
	 */
	public TimedChoiceLayer(String aName, Player aResponder,
			int aTimeoutSeconds) {
		// The superclass constructor runs before owner and timeoutSeconds are set. initLayout and
		// initData are called only after they are.
		super(aName);
		owner = aResponder;
		timeoutSeconds = aTimeoutSeconds;
		handler = new Handler();
		initLayout();
		initData();
	}

	public void addAcceptListener(ResultListener aListener) {
		// Null listeners are ignored, and adding the same listener twice has no effect.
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
	// accessor for the responding player
	public Player getChoice() {
		return owner;
	}
	// layout content
	@Override
	protected void initLayout() {
		// add items
		a.a.m.f size = a.a.g.c.sharedDirector().winSize();
		a.a.m.c position = a.a.m.c.ccp(size.width * 0.5f, size.height * 0.5f);

		a.a.g.d messageLabel = a.a.g.d.makeLabel("information to be viewed", "Arial-BoldMT", GameImages.messageFontSize);
		// The buttons are wired to handler methods by name. Renaming those methods breaks the taps
		// without any compile error.
		a.a.f.a_2 node =  a.a.f.a_2.menu(a.a.f.d.item(messageLabel, messageLabel),
				a.a.f.d.item(a.a.g.j.sprite(GameImages.acceptImage), a.a.g.j.sprite(GameImages.acceptPressedImage), this, "onAcceptButtonTapped"),
				a.a.f.d.item(a.a.g.j.sprite(GameImages.denyImage), a.a.g.j.sprite(GameImages.denyPressedImage), this, "onDenyButtonTapped"),
				a.a.f.d.item(new a.a.g.j(), new a.a.g.j(), this, "onCancelButtonTapped")
				);// end menu
		node.setPosition(position);
		// add to view
		addChild(node);
	}
	@Override
	protected void initData() {
		// Waits timeoutSeconds and then calls onTimeout by name.
		runAction(a.a.a.c.j.actions(a.a.a.c.c.action_3(timeoutSeconds),
				a.a.a.b.a_2.action(this, "onTimeout")));
	}
}
