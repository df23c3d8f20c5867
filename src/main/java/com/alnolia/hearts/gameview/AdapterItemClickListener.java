/*
 * Appends the tapped list row's message text to the activity's message input.
 */
package com.alnolia.hearts.gameview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class AdapterItemClickListener implements OnItemClickListener {

	final SendMessageActivity activity;

	AdapterItemClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Appends rather than replaces, so repeated taps build one message; the cast requires the
		// list's adapter to be a MessageAdapter.
		activity.messageInput.append(((MessageAdapter) parent.getAdapter())
				.messageAt(position));
	}

}
