/*
 * On click, starts a friends sync through the app and shows a progress dialog while the list
 * updates.
 */
package com.alnolia.hearts.gameview;

import android.view.View;
import android.view.View.OnClickListener;

import com.alnolia.hearts.MainApp;

class RefreshFriendsListener implements OnClickListener {

	final HeartsViewController controller;

	RefreshFriendsListener(HeartsViewController controller) {
		this.controller = controller;
	}

	public void onClick(View v) {
		MainApp.instance.syncFriends();
		controller.showProgress("Please wait",
				"Updating friends list...", true, true);
	}
}
