/*
 * A touchable node that shows a bobbing arrow over a "Sit Here" label. Building it registers it
 * with the shared touch dispatcher, and cleanup removes it. A touch that ends inside its bounding
 * box posts a SeatTapTask. That task calls notifyListeners, which gives each listener this marker
 * and its seat index.
 */
package com.alnolia.hearts.dialog;

import android.os.Handler;
import android.view.MotionEvent;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.table.SyncNode;

import java.util.Iterator;
import java.util.Vector;

public class SeatMarker extends SyncNode implements org.cocos2d.protocols.CCTouchDelegateProtocol {
	private Handler handler;
	int seatIndex;
	private Vector listeners;

	public SeatMarker(String name, int indexOfSeat) {
		super(name);
		seatIndex = indexOfSeat;
		this.handler = new Handler();
		listeners = new Vector();
		// This registration must be undone by cleanup, or the shared dispatcher keeps sending
		// touches to this marker.
		org.cocos2d.events.CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);

		addArrow();
		addLabel();
	}

	public void addListener(ResultListener newListener) {
		if (newListener != null) {
			if (!listeners.contains(newListener)) {
				listeners.add(newListener);
			}
		}
	}

	public int getSeatIndex() {
		return seatIndex;
	}

	@Override
	public void cleanup() {
		super.cleanup();
		org.cocos2d.events.CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Began, moved and cancelled touches are not claimed; only the end of a touch is checked.
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		boolean flag = false;
		// Android touch coordinates start at the top-left corner. convertToGL turns them into
		// cocos2d's bottom-left coordinates before the hit test against the bounding box.
		org.cocos2d.types.CGPoint touchPoint = org.cocos2d.types.CGPoint.ccp(event.getX(), event.getY());
		org.cocos2d.types.CGPoint glPoint = org.cocos2d.nodes.CCDirector.sharedDirector()
				.convertToGL(touchPoint);
		if (org.cocos2d.types.CGRect.containsPoint(this.getBoundingBox(), glPoint)) {
			handler.post(new SeatTapTask(this));
			// Returning true reports the touch as handled by this marker.
			flag = true;
		}

		return flag;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	protected void addLabel() {
		org.cocos2d.types.CGRect dialogRect = this.getBoundingBox();
		float size = GameImages.SIZE_LARGE;
		org.cocos2d.nodes.CCLabel label = org.cocos2d.nodes.CCLabel.makeLabel("Sit Here", org.cocos2d.types.CGSize
				.make(dialogRect.size.width, size), org.cocos2d.nodes.CCLabel.TextAlignment.CENTER,
				"Arial-BoldMT", size);
		org.cocos2d.types.CGRect labelRect = label.getBoundingBox();
		// Centre x is the node width minus half the label width. The y value equals the label's
		// height, which keeps the label in the lower part.
		label.setPosition(dialogRect.size.width - (labelRect.size.width / 2),
				labelRect.size.height);
		this.addChild(label);
	}

	protected void addArrow() {
		org.cocos2d.types.CGRect dialogRect = getBoundingBox();
		org.cocos2d.nodes.CCSprite arrow = org.cocos2d.nodes.CCSprite.sprite(GameImages.SEAT_ARROW);
		// The arrow's top edge meets the node's top. The low point is 77% of that height: a
		// 100-high node and a 20-high arrow give y values of 90 and 69.3, each move taking 0.5 s
		// and repeating forever.
		org.cocos2d.types.CGPoint topPosition = org.cocos2d.types.CGPoint.make(
				dialogRect.size.width * 0.5f,
				dialogRect.size.height - (arrow.getBoundingBox().size.height / 2));
		org.cocos2d.types.CGPoint bottomPosition = org.cocos2d.types.CGPoint.make(topPosition.x,
				topPosition.y * 0.77f);
		arrow.setPosition(topPosition);
		this.addChild(arrow);

		org.cocos2d.actions.interval.CCMoveTo moveDown = org.cocos2d.actions.interval.CCMoveTo.action(0.5f, bottomPosition);
		org.cocos2d.actions.interval.CCMoveTo moveUp = org.cocos2d.actions.interval.CCMoveTo.action(0.5f, topPosition);
		org.cocos2d.actions.interval.CCSequence sequence = org.cocos2d.actions.interval.CCSequence.actions(moveDown,
				moveUp);
		arrow.runAction(org.cocos2d.actions.base.CCRepeatForever.action(sequence));
	}

	protected void notifyListeners(int index) {
		// Reports this marker as origin and the given index as result to each listener in the
		// order they were added.
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			ResultListener listener = (ResultListener) iter.next();
			listener.onResult(this, index);
		}
	}
}
