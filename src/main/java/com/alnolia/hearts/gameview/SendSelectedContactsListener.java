/*
 * Sends a game invitation for the current table to each online friend that has an id, then marks
 * all contacts offline and removes dialog 0.
 */
package com.alnolia.hearts.gameview;

import android.view.View;
import android.view.View.OnClickListener;

import com.alnolia.hearts.BuddyInfo;
import com.alnolia.hearts.MainApp;

import java.util.ArrayList;

class SendSelectedContactsListener implements OnClickListener {

	final HeartsViewController controller;

	SendSelectedContactsListener(HeartsViewController controller) {
		this.controller = controller;
	}

	public void onClick(View v) {
		// Send invitation to selected contacts
		ArrayList selected = new ArrayList();
		for (int i = 0; i < controller.friendsAdapter.getCount(); ++i) {
			BuddyInfo f = (BuddyInfo) controller.friendsAdapter.getItem(i);
			if (f.isOnline() && f.getJid() != null) {
				selected.add(f.getJid());
			}
		}
		// No request is sent when no friend qualifies, but the contact reset and dialog removal
		// still happen.
		if (selected.size() > 0) {
			MainApp.instance.sendGameRequest(controller.presenter.getTableId(), selected);
		}

		MainApp.instance.getContacts().markAllOffline();

		controller.removeDialog(0);
	}
}
