package com.alnolia.table;

import com.alnolia.hearts.game.ToggleListener;

class FlagListener implements ToggleListener {
	final SeatNode owner;

	FlagListener(SeatNode owner) {
		this.owner = owner;
	}

	@Override
	public void onToggled(boolean state) {
		// The toggle state is passed straight to the bubble.
		owner.setBubbleShown(state);
	}

}
