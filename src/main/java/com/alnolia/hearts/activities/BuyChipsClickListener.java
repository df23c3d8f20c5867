package com.alnolia.hearts.activities;

import android.view.View;

class BuyChipsClickListener implements View.OnClickListener {
	final HeartsActivity activity;

	BuyChipsClickListener(HeartsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Asks the server for the chips products only while connected.
	 */
	@Override public void onClick(View v) {
		// While disconnected, the click does nothing and shows nothing.
		if (activity.gameClient.isConnected()) {
			activity.buyChips();
		}
	}
}
