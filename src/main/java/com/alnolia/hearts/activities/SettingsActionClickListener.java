package com.alnolia.hearts.activities;

import android.preference.Preference;

class SettingsActionClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;


	SettingsActionClickListener(SettingsActivity activity) {
		this.activity = activity;
	}


	/**
	 * Disconnected closes settings, guests log out (logout ends the session), and
	 * Facebook users log out of Facebook and lose their notifications.
	 */
	@Override public boolean onPreferenceClick(Preference preference) {
		if (activity.gameClient.isDisconnected()) {
			SettingsActivity.instance.finish();
		} else if (activity.gameClient.isGuest()) {
			activity.gameClient.logout();
		} else {
			activity.logoutFacebook();
			activity.clearUserNotifications();
		}

		return true;
	}
}
