/*
 * After the Facebook login dialog succeeds, copies the helper's access token and expiry time into
 * the login settings, then closes the login activity.
 */
package com.alnolia.hearts.activities;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.FacebookHelper;
import com.alnolia.hearts.LoginSettings;

class FacebookLoginDialogListener implements Facebook.DialogListener {
	final GameLoginActivity activity;


	FacebookLoginDialogListener(GameLoginActivity activity) {
		this.activity = activity;
	}


	@Override public void onComplete(Bundle values) {
		String token = FacebookHelper.getInstance().getAccessToken();
		long expire = FacebookHelper.getInstance().getExpiryTime();

		LoginSettings.getInstance().setFbAccessToken(token);
		LoginSettings.getInstance().setFbExpire(expire);

		activity.finish();
	}


	/**
	 * Error and cancel callbacks do nothing, so the login screen stays open and the user can try
	 * again.
	 */
	@Override public void onFacebookError(FacebookError e) {}


	@Override public void onError(DialogError e) {}


	@Override public void onCancel() {}
}
