/*
 * Starts a quick game through HeartsActivity.quickPlay, only while the game client is connected.
 */
package com.alnolia.hearts.activities;

import android.view.View;

class QuickPlayClickListener implements View.OnClickListener {
	final HeartsActivity activity;


	QuickPlayClickListener(HeartsActivity activity) {
		this.activity = activity;
	}


	@Override public void onClick(View v) {
		if (activity.gameClient.isConnected()) {		
			activity.quickPlay();
		}
	}
}
