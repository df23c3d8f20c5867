/*
 * Sends the typed text to the activity's recipient and then clears the input field.
 */
package com.alnolia.hearts.gameview;

import android.view.View;
import android.view.View.OnClickListener;

class SendButtonListener implements OnClickListener {

	final SendMessageActivity activity;

	SendButtonListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Empty text is not filtered here and is passed on unchanged to sendMessage.
		String data = "";
		if (activity.messageInput != null) {

			data = activity.messageInput.getText().toString();

		}
		activity.sendMessage(activity.recipient, data);
		activity.messageInput.setText("");
	}
}
