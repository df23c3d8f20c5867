/*
 * Keeps the effects-sound checkbox summary offering the opposite action and saves the new value to
 * the login settings.
 */
package com.alnolia.hearts.activities;

import android.preference.Preference;

import com.alnolia.hearts.LoginSettings;

class EffectsSoundChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsActivity activity;


    EffectsSoundChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }


    @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is the checkbox's new Boolean, so a checked box shows "Disable game effects
        // sound"; returning true lets the preference keep the change.
        boolean enabled = ((Boolean)newValue).booleanValue();

        if (enabled) {
            activity.effectsSoundPreference.setSummary("Disable game effects sound");
        } else {
            activity.effectsSoundPreference.setSummary("Enable game effects sound");
        }

        LoginSettings.getInstance().setGameEffectsSound(enabled);
        return true;
    }
}
