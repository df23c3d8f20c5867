/*
 * Keeps the push-notification checkbox summary offering the opposite action, saves the setting,
 * then passes the same value to SettingsActivity.updatePushNotifications.
 */
package com.alnolia.hearts.activities;

import android.preference.Preference;

import com.alnolia.hearts.LoginSettings;

class PushNotificationChangeListener implements Preference.OnPreferenceChangeListener {
  final SettingsActivity activity;


  PushNotificationChangeListener(SettingsActivity activity) {
    this.activity = activity;
  }


  @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
    // A checked box shows "Disable push notification"; returning true lets the checkbox keep the
    // change.
    boolean enabled = ((Boolean)newValue).booleanValue();

    if (enabled) {
      activity.pushNotificationPreference.setSummary("Disable push notification");
    }
    else {
      activity.pushNotificationPreference.setSummary("Enable push notification");
    }

    LoginSettings.getInstance().setAndroidPush(enabled);
    activity.updatePushNotifications(enabled);

    return true;
  }
}
