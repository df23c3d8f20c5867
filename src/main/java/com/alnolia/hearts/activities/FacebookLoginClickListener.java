/*
 * Login screen button that starts the Facebook login flow through
 * GameLoginActivity.loginWithFacebook.
 */
package com.alnolia.hearts.activities;

import android.view.View;

class FacebookLoginClickListener implements View.OnClickListener {
	final GameLoginActivity activity;


	FacebookLoginClickListener(GameLoginActivity activity) {
		this.activity = activity;
	}


	@Override public void onClick(View v) {
		activity.loginWithFacebook();
	}
}
