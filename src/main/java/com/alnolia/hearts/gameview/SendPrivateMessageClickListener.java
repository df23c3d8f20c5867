/*
 * Hands the dialog's contact to its roster listeners, then closes the player info dialog.
 */
package com.alnolia.hearts.gameview;

import android.view.View;
import android.view.View.OnClickListener;

class SendPrivateMessageClickListener implements OnClickListener {

	final PlayerInfoDialog dialog;

	SendPrivateMessageClickListener(PlayerInfoDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.notifyListeners( dialog.player );
		dialog.dismiss();
	}
}
