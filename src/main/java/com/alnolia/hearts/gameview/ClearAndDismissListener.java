/*
 * Click handler that empties a text field, marks every contact offline and removes the
 * controller's dialog with id 0.
 */
package com.alnolia.hearts.gameview;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.alnolia.hearts.MainApp;

class ClearAndDismissListener implements OnClickListener {

	final HeartsViewController controller;
	private final EditText input;

	ClearAndDismissListener(HeartsViewController controller,
			final EditText input) {
		this.controller = controller;
		this.input = input;
	}

	public void onClick(View v) {
		input.setText("");
		// This is the same contact reset that SendSelectedContactsListener does after sending
		// invitations.
		MainApp.instance.getContacts().markAllOffline();
		controller.removeDialog(0);
	}
}
