/*
 * Shows an about dialog when its settings preference is clicked, with the app version taken from
 * the shared application object.
 */
package com.alnolia.hearts.activities;

import android.app.AlertDialog;
import android.preference.Preference;

import com.alnolia.hearts.MainApp;

class AboutClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;


	AboutClickListener(SettingsActivity activity) {
		this.activity = activity;
	}


	@Override public boolean onPreferenceClick(Preference preference) {
		// Built on the static SettingsActivity instance; the OK button has no listener, so
		// pressing it just closes the dialog, and returning true marks the click as handled.
		AlertDialog.Builder about = new AlertDialog.Builder(SettingsActivity.instance);
		about.setTitle("Hearts(By Sample Studio Inc.)");
		about.setMessage(String.format("www.studio.example\nEmail: support@studio.example\nVersion %s", MainApp.instance.getAppVersion()));
		about.setPositiveButton("OK", null);
		about.create();
		about.show();

		return true;
	}
}
