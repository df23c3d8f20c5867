/*
 * After the Facebook request completes, clears the stored login, logs the game client out and
 * dismisses the settings activity's progress dialog if one is showing, dropping its reference.
 */
package com.alnolia.hearts.activities;

import com.alnolia.hearts.LoginSettings;

class SettingsFacebookRunnable implements Runnable {
	final SettingsFacebookListener listener;


	SettingsFacebookRunnable(SettingsFacebookListener listener) {
		this.listener = listener;
	}


	@Override public void run() {
		LoginSettings.getInstance().clearLogin();
		listener.activity.gameClient.logout();

		if (listener.activity.progressDialog != null && listener.activity.progressDialog.isShowing()) {
			listener.activity.progressDialog.dismiss();
			listener.activity.progressDialog = null;
		}
	}
}
