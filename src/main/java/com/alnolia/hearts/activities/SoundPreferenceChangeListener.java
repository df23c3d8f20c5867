/*
 * Handles the game-sound checkbox: it swaps the summary, hides or shows the notification and
 * effects sound options in the sound category, and saves the value as the game-sound setting.
 */
package com.alnolia.hearts.activities;

import android.preference.Preference;

import com.alnolia.hearts.LoginSettings;

class SoundPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;


	SoundPreferenceChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}


	@Override public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue is the checkbox's new Boolean; returning true lets the checkbox keep the
		// change.
		boolean enabled = ((Boolean)newValue).booleanValue();

		if (enabled) {
			activity.gameSoundPreference.setSummary("Enable hearts game's sound");
			// Checked means muted ("Mute sound"), so the other two sounds go and the summary offers
			// the sound back.
			activity.soundCategory.removePreference(activity.notificationSoundPreference);
			activity.soundCategory.removePreference(activity.effectsSoundPreference);			
		} else {
			// Unmuted: both dependent options go back into the sound category so they can be set
			// again.
			activity.gameSoundPreference.setSummary("Disable hearts game's sound");
			activity.soundCategory.addPreference(activity.notificationSoundPreference);
			activity.soundCategory.addPreference(activity.effectsSoundPreference);
		}

		LoginSettings.getInstance().setGameSound(enabled);
		return true;
	}
}
