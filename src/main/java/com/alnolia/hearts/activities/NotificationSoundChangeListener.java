/*
 * Keeps the notification-sound checkbox summary offering the opposite action and saves the new
 * value as the game-request sound setting.
 */
package com.alnolia.hearts.activities;

import android.preference.Preference;

import com.alnolia.hearts.LoginSettings;

class NotificationSoundChangeListener implements Preference.OnPreferenceChangeListener {
  final SettingsActivity activity;


  NotificationSoundChangeListener(SettingsActivity activity) {
    this.activity = activity;
  }


  @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
    // A checked box shows "Disable notification sound"; returning true lets the checkbox keep the
    // change.
    boolean enabled = ((Boolean)newValue).booleanValue();

    if (enabled) {
      activity.notificationSoundPreference.setSummary("Disable notification sound");
    }
    else {
      activity.notificationSoundPreference.setSummary("Enable notification sound");
    }

    LoginSettings.getInstance().setGameReqSound(enabled);

    return true;
  }
}
