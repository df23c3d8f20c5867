/*
 * Private table button: while connected, a user without a Facebook id gets an alert, and anyone
 * else asks the game client for a new private table and sees a modal, cancellable progress dialog.
 */
package com.alnolia.hearts.activities;

import android.view.View;

import com.alnolia.hearts.a.TableSettings;

class CreateTableClickListener implements View.OnClickListener {
	final HeartsActivity activity;


	CreateTableClickListener(HeartsActivity activity) {
		this.activity = activity;
	}


	@Override public void onClick(View v) {
		// Clicks while disconnected do nothing.
		if (activity.gameClient.isConnected()) {
			if (activity.gameClient.hasNoFacebookId()) {
				activity.showAlert("To create a private table please login with your facebook account !");
			} else {
				TableSettings table = new TableSettings(null, "", "", 4);
				// New tables give each turn 30 seconds.
				table.setTurnTimeout(30);

				activity.gameClient.createPrivateTable(table);
				activity.showProgress("Please wait.", "Creating table", true, true);
			}
		}
	}
}
