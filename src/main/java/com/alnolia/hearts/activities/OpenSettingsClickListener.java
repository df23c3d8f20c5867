/*
 * Opens SettingsActivity from the main screen; the intent is built on the static HeartsActivity
 * instance and started from the stored one.
 */
package com.alnolia.hearts.activities;

import android.content.Intent;
import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {
	final HeartsActivity activity;


	OpenSettingsClickListener(HeartsActivity activity) {
		this.activity = activity;
	}


	@Override public void onClick(View v) {
		Intent settings = new Intent(HeartsActivity.instance, SettingsActivity.class);
		activity.startActivity(settings);
	}
}
