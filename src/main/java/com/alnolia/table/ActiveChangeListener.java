/*
 * Passes each active toggle to the owning seat, which hands the new state to its timer bubble.
 */
package com.alnolia.table;

import com.alnolia.hearts.game.ToggleListener;

class ActiveChangeListener implements ToggleListener {
	final SeatNode owner;

	ActiveChangeListener(SeatNode owner) {
		this.owner = owner;
	}

	@Override
	public void onToggled(boolean state) {
		owner.setBubbleShown(state);
	}

}
