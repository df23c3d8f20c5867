/*
 * Guest button: clears the stored login, has the app log in as guest with the kept guest id, then
 * closes the login screen.
 */
package com.alnolia.hearts.activities;

import android.view.View;

import com.alnolia.hearts.LoginSettings;
import com.alnolia.hearts.MainApp;

class GuestLoginClickListener implements View.OnClickListener {
	final GameLoginActivity activity;


	GuestLoginClickListener(GameLoginActivity activity) {
		this.activity = activity;
	}


	@Override public void onClick(View v) {
		// Guest login
		LoginSettings.getInstance().clearLogin();
		if (LoginSettings.getInstance().getGuestId() == null) {
			// Built only while no guest id is stored, so later guest logins reuse it; it joins the
			// device id with a fresh Object's default toString, "@" replaced by "_", in lower
			// case.
			String guest_id = "guest_" + MainApp.instance.getUniqueDeviceId() + "_" + new Object().toString().replace("@", "_").toLowerCase();

			//save guest id
			LoginSettings.getInstance().setGuestId(guest_id);
		}

		MainApp.instance.loginAsGuest(); //login as guest with the stored id
		
		activity.finish();
	}
}
