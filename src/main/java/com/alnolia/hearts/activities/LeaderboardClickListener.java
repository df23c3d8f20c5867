/*
 * While connected, users with a Facebook id see the leaderboard and others get an alert asking
 * them to log in with Facebook; clicks while disconnected are ignored.
 */
package com.alnolia.hearts.activities;

import android.view.View;

import com.alnolia.hearts.MainApp;

class LeaderboardClickListener implements View.OnClickListener {
	final HeartsActivity activity;


	LeaderboardClickListener(HeartsActivity activity) {
		this.activity = activity;
	}


	@Override public void onClick(View v) {
		if (activity.gameClient.isConnected()) {						 
			if (MainApp.instance.hasNoFacebookId()) {
				activity.showAlert("No friends...No leaderboard..!!\nFor leaderboard please login with your facebook account.");
			} else {
				activity.showLeaderboard();
			}
		}
	}
}
