/*
 * Closes the player info dialog when its cancel button is clicked.
 */
package com.alnolia.hearts.gameview;

import android.view.View;
import android.view.View.OnClickListener;

class DismissOnClickListener implements OnClickListener {

	final PlayerInfoDialog dialog;

	DismissOnClickListener(PlayerInfoDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}

}
