package com.alnolia.hearts.activities;

import android.view.View;

import com.alnolia.hearts.a.Player;

class CreateTableClickListener implements View.OnClickListener {
	final HeartsActivity activity;


	CreateTableClickListener(HeartsActivity activity) {
		this.activity = activity;
	}


	/**
	 * Does nothing while disconnected; users without a name get an alert instead of a table.
	 */
	@Override public void onClick(View v) {
		if (activity.gameClient.isConnected()) {
			if (activity.gameClient.hasNoFacebookId()) {
				activity.showAlert("To create a private table please login with your facebook account !");
			} else {
				Player player = new Player(null, "", "", 4);
				// New tables give each turn 30 seconds.
				player.setTurnTimeout(30);

				activity.gameClient.createPrivateTable(player);
				activity.showProgress("Please wait.", "Creating table", true, true);
			}
		}
	}
}
