/*
 * While connected, asks the game client to join a public table and shows a modal, cancellable
 * "Joining table" progress dialog; clicks while disconnected do nothing.
 */
package com.alnolia.hearts.activities;

import android.view.View;

class JoinTableClickListener implements View.OnClickListener {
	final HeartsActivity activity;


	JoinTableClickListener(HeartsActivity activity) {
		this.activity = activity;
	}


	@Override public void onClick(View v) {
		if (activity.gameClient.isConnected()) {					
			activity.gameClient.joinPublicTable();
			activity.showProgress("Please wait.", "Joining table", true, true);
		}
	}
}
