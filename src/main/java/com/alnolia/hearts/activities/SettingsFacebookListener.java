/*
 * When the Facebook request finishes, posts SettingsFacebookRunnable to the settings activity's
 * handler so the logout work runs on that handler's thread.
 */
package com.alnolia.hearts.activities;

import com.facebook.android.BaseRequestListener;

class SettingsFacebookListener extends BaseRequestListener {
	final SettingsActivity activity;


	SettingsFacebookListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}


	@Override public void onComplete(String response, Object state) {
		activity.handler.post(new SettingsFacebookRunnable(this));
	}
}
