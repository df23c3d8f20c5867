package com.alnolia.hearts.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.alnolia.hearts.GameConfig;
import com.alnolia.hearts.GcmRegistration;
import com.alnolia.hearts.LoginSettings;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;
import com.alnolia.hearts.StoreType;
import com.facebook.android.FacebookHelper;

/**
 * Settings: game sound (checked means muted, which hides the other two sounds), notification and
 * effects sounds, push notification, the login/logout row and About. The boxes start from
 * LoginSettings, and their listeners store every change there.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {
	/**
	 * The settings screen last created; onDestroy clears it only while it still points here, so a
	 * newer screen's reference survives.
	 */
	static SettingsActivity instance;
	MainApp gameClient;
	final Handler handler = new Handler();
	ProgressDialog progressDialog;
	CheckBoxPreference gameSoundPreference;
	CheckBoxPreference notificationSoundPreference;
	CheckBoxPreference effectsSoundPreference;
	CheckBoxPreference pushNotificationPreference;
	PreferenceCategory soundCategory;

	public static SettingsActivity getInstance() {
		return instance;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// MainApp.instance is read once and kept for the life of this screen.
		gameClient = MainApp.instance;
		addPreferencesFromResource(R.xml.settings);
		soundCategory = (PreferenceCategory) findPreference("sound");
		gameSoundPreference = (CheckBoxPreference) findPreference("game_sound");
		notificationSoundPreference = (CheckBoxPreference) findPreference("game_req_sound");
		effectsSoundPreference = (CheckBoxPreference) findPreference("game_effects_sound");
		pushNotificationPreference = (CheckBoxPreference) findPreference("android_push");

		LoginSettings settings = LoginSettings.getInstance();
		// Each listener, given the stored value, sets the summary (and hides the sub-sounds when muted).
		initPreference(notificationSoundPreference, settings.isGameReqSound(), new NotificationSoundChangeListener(this));
		initPreference(effectsSoundPreference, settings.isGameEffectsSound(), new EffectsSoundChangeListener(this));
		initPreference(gameSoundPreference, settings.isGameSound(), new SoundPreferenceChangeListener(this));
		pushNotificationPreference.setChecked(settings.isAndroidPush());
		pushNotificationPreference.setSummary(settings.isAndroidPush() ? "Disable push notification" : "Enable push notification");
		pushNotificationPreference.setOnPreferenceChangeListener(new PushNotificationChangeListener(this));

		Preference action = findPreference("login_action");
		// Logged out, the row reads Login with no summary; otherwise it reads Logout with Guest or
		// Facebook as the account kind.
		action.setTitle(gameClient.isDisconnected() ? "Login" : "Logout");
		action.setSummary(gameClient.isDisconnected() ? null : gameClient.isGuest() ? "Guest" : "Facebook");
		action.setOnPreferenceClickListener(new SettingsActionClickListener(this));
		findPreference("about").setOnPreferenceClickListener(new AboutClickListener(this));
	}

	/**
	 * setChecked does not call the change listener, so the listener is run once by hand to match
	 * the summary to the stored value. It is attached only afterwards, so that first call is not
	 * taken for a user change.
	 */
	private void initPreference(CheckBoxPreference preference, boolean checked, Preference.OnPreferenceChangeListener listener) {
		preference.setChecked(checked);
		listener.onPreferenceChange(preference, Boolean.valueOf(checked));
		preference.setOnPreferenceChangeListener(listener);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * The push id goes to the server again; registerPushId sends none while push is off.
	 */
	void updatePushNotifications(boolean enabled) {
		// The enabled flag is read only on Amazon builds, which register or drop the ADM id
		// directly; other builds always resend the GCM id.
		if (GameConfig.store == StoreType.Amazon) {
			if (enabled)
				gameClient.registerAdm();
			else
				gameClient.unregisterAdm();
		} else {
			gameClient.registerPushId(GcmRegistration.registrationId);
		}
	}

	void logoutFacebook() {
		// The dialog is indeterminate and cancelable; a cancel goes to SettingsCancelListener
		// while the logout may still be running.
		progressDialog = ProgressDialog.show(this, "Please wait.", "Logging out", true, true, new SettingsCancelListener(this));
		FacebookHelper.getInstance().logoutFromFacebook(this, new SettingsFacebookListener(this));
	}

	void clearUserNotifications() {
		gameClient.clearNotifications();
	}
}
