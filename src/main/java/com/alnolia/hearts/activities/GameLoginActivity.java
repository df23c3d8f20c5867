package com.alnolia.hearts.activities;

import android.content.Intent;
import android.os.Bundle;

import com.alnolia.hearts.GameConfig;
import com.alnolia.hearts.R;
import com.facebook.android.FacebookHelper;

/**
 * The login screen: Facebook or guest. It closes itself once a login is under way, and MainApp
 * closes it when the session is up.
 */
public class GameLoginActivity extends BaseActivity {
	/**
	 * Request code for the Facebook login; it must differ from any other request code this
	 * activity uses.
	 */
	private static final int FACEBOOK_LOGIN = 32665;
	private static GameLoginActivity instance;

	public static GameLoginActivity getInstance() {
		return instance;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.game_login);
		findViewById(R.id.facebook_login).setOnClickListener(new FacebookLoginClickListener(this));
		findViewById(R.id.guest_login).setOnClickListener(new GuestLoginClickListener(this));
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Clears the slot only if no newer login screen has taken it.
		if (instance == this) {
			instance = null;
		}
	}

	void loginWithFacebook() {
		FacebookHelper.getInstance().loginFacebook(this, GameConfig.PERMISSIONS, FACEBOOK_LOGIN, new FacebookLoginDialogListener(this));
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, so the Facebook login started with FACEBOOK_LOGIN can finish.
		FacebookHelper.getInstance().authorizeCallback(requestCode, resultCode, data);
	}
}
