package com.alnolia.hearts.dialog;

import android.os.Handler;
import android.view.MotionEvent;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.table.SyncNode;

import java.util.Iterator;
import java.util.Vector;

/**
 * Tappable "Sit Here" marker for one seat; reports its seat index to listeners.
 */
public class SeatMarker extends SyncNode implements a.a.j.d {
	private Handler handler;
	int seatIndex;
	private Vector listeners;

	public SeatMarker(String name, int indexOfSeat) {
		super(name);
		seatIndex = indexOfSeat;
		this.handler = new Handler();
		listeners = new Vector();
		// Registration with the shared touch dispatcher lasts until cleanup(), which must be
		// called to unregister.
		a.a.c.d.sharedDispatcher().addDelegate(this, 0);

		addArrow();
		addLabel();
	}

	/**
	 * Null and duplicate listeners are ignored.
	 */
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
		a.a.c.d.sharedDispatcher().removeDelegate(this);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		boolean flag = false;
		// Touch coordinates are converted to GL space before hit-testing against the bounding box.
		a.a.m.c touchPoint = a.a.m.c.ccp(event.getX(), event.getY());
		a.a.m.c glPoint = a.a.g.c.sharedDirector()
				.convertToGL(touchPoint);
		if (a.a.m.d.containsPoint(this.getBoundingBox(), glPoint)) {
			// Only touch end counts as a tap; began/moved/cancelled return false so other
			// delegates still get them.
			handler.post(new SeatTapTask(this));
			flag = true;
		}

		return flag;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	protected void addLabel() {
		a.a.m.d dialogRect = this.getBoundingBox();
		float size = GameImages.SIZE_LARGE;
		a.a.g.d label = a.a.g.d.makeLabel("Sit Here", a.a.m.f
				.make(dialogRect.size.width, size), a.a.g.f.CENTER,
				"Arial-BoldMT", size);
		a.a.m.d labelRect = label.getBoundingBox();
		label.setPosition(dialogRect.size.width - (labelRect.size.width / 2),
				labelRect.size.height);
		this.addChild(label);
	}

	protected void addArrow() {
		a.a.m.d dialogRect = getBoundingBox();
		a.a.g.j arrow = a.a.g.j.sprite(GameImages.SEAT_ARROW);
		a.a.m.c topPosition = a.a.m.c.make(
				dialogRect.size.width * 0.5f,
				dialogRect.size.height - (arrow.getBoundingBox().size.height / 2));
		a.a.m.c bottomPosition = a.a.m.c.make(topPosition.x,
				topPosition.y * 0.77f);
		arrow.setPosition(topPosition);
		this.addChild(arrow);

		a.a.a.c.g moveDown = a.a.a.c.g.action(0.5f, bottomPosition);
		a.a.a.c.g moveUp = a.a.a.c.g.action(0.5f, topPosition);
		a.a.a.c.j sequence = a.a.a.c.j.actions(moveDown,
				moveUp);
		arrow.runAction(a.a.a.a.c.action(sequence));
	}

	protected void notifyListeners(int index) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			ResultListener listener = (ResultListener) iter.next();
			listener.onResult(this, index);
		}
	}
}
