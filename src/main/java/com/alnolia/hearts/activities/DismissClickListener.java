/*
 * Dialog button listener that closes the dialog, whichever button was pressed.
 */
package com.alnolia.hearts.activities;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final HeartsActivity activity;


	DismissClickListener(HeartsActivity activity) {
		this.activity = activity;
	}


	@Override public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
