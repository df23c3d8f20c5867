package com.alnolia.hearts.activities;

import android.content.DialogInterface;

import com.alnolia.hearts.LoginSettings;

/**
 * Cancelling the settings dialog drops the saved login, ends the session (logout logs
 * out), then clears any progress dialog.
 */
class SettingsCancelListener implements DialogInterface.OnCancelListener {
	final SettingsActivity activity;


	SettingsCancelListener(SettingsActivity activity) {
		this.activity = activity;
	}


	@Override public void onCancel(DialogInterface dialog) {
		LoginSettings.getInstance().clearLogin();
		activity.gameClient.logout();

		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
			// Nulled so a later check does not dismiss a stale dialog.
			activity.progressDialog = null;
		}
	}
}
