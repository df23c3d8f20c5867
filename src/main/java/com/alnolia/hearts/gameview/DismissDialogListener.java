/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored controller is
 * not used.
 */
package com.alnolia.hearts.gameview;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissDialogListener implements OnClickListener {

	final HeartsViewController controller;

	DismissDialogListener(HeartsViewController controller) {
		this.controller = controller;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	};
}
