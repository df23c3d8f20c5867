/*
 * Handles one posted hand touch by finding the topmost enabled card under the point and toggling
 * its selection on the table. A selected card is removed. An unselected one is added, after
 * dropping the earliest selected card when no spare slot is left. The fan is re-laid out only
 * after a change.
 */
package com.alnolia.hearts.dialog;

import android.view.MotionEvent;

import com.alnolia.hearts.game.HeartsTable;
import com.alnolia.table.WrapperNode;

import java.util.ListIterator;

class HandTouchTask implements Runnable {
	final HandLayer layer;
	private final MotionEvent event;
	private final HeartsTable table;
	HandTouchTask(HandLayer aLayer, MotionEvent anEvent, HeartsTable aTable) {
		layer = aLayer;
		event = anEvent;
		table = aTable;
	}
	@Override
	public void run() {
		org.cocos2d.types.CGPoint loc = layer.convertTouch(event);
		// hit detect on cards
		boolean changed = false;
		// Walks from the last child backward, so the cards drawn on top are hit first.
		ListIterator<WrapperNode> iter = layer.reverseChildIterator();
		while (iter.hasPrevious()) {
			WrapperNode node = iter.previous();
			org.cocos2d.types.CGRect b = node.getBoundingBox();
			if (org.cocos2d.types.CGRect.containsPoint(b, loc)) {
				// A disabled card under the point is skipped, letting a card beneath it take the
				// touch.
				if (!node.isEnabled()) continue;
				// add/remove card
				WrapperNode wrapperAtPoint = layer.cardAt(loc);
				if (wrapperAtPoint != null && node.equals(wrapperAtPoint)) {
					// hit on node, remove it
					table.removeFromSelection(node.getTarget());
					changed = true;
				} else {
					// With a trick size of 3 and 3 cards selected, the first selected card is
					// dropped before the new one goes in.
					if (!layer.hasSpareCards() && layer.cardNodes().hasNext()) {
						// remove a node to make room for new one
						table.removeFromSelection(((WrapperNode) layer.cardNodes().next()).getTarget());
					}
					// add new node
					table.addToSelection(node.getTarget());
					changed = true;
				}
				break;
			}
		}

		// layout cards as required
		if (changed) layer.layoutCards();
	}
}
