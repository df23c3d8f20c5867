/*
 * Resets and hides the search box on click; the controller reference is stored but not used.
 */
package com.alnolia.hearts.gameview;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;

class SearchBoxClearListener implements OnClickListener {

	final HeartsViewController controller;
	private final EditText input;
	private final RelativeLayout layout;

	SearchBoxClearListener(HeartsViewController controller,
			final EditText input, final RelativeLayout layout) {
		this.controller = controller;
		this.input = input;
		this.layout = layout;
	}

	/**
	 * Because the text is cleared first, the box starts empty the next time it is shown.
	 */
	public void onClick(View v) {
		// clear the text of the searchbox
		input.setText("");
		// hide the searchbox
		layout.setVisibility(View.GONE);
		// drop the focus
		input.clearFocus();
	}

}
