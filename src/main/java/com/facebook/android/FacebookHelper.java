/*
 * Wraps one shared Facebook session and its async request runner, both held in static fields of
 * Utility, behind a lazily created singleton. Every method reads Utility.mFacebook or
 * Utility.mAsyncRunner, so the constructor must run first. Login goes through authorize, and its
 * activity result is passed back through authorizeCallback; user data can then be fetched with the
 * session's token or with one supplied by the caller.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class FacebookHelper {

    private static FacebookHelper mFacebookHelper = null;

    /**
     * Creates the helper on the first call; later calls return that same instance.
     */
    public static FacebookHelper getInstance() {
	if (mFacebookHelper == null) {
	    mFacebookHelper = new FacebookHelper("YOUR_FACEBOOK_APP_ID");
	}
	return mFacebookHelper;
    }

    /**
     * Each call replaces the session and runner shared through Utility.
     */
    FacebookHelper(String appId) {
	Utility.mFacebook = Facebook.getInstance(appId);
	Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
    }

    public void loginFacebook(Activity baseActivity, String[] permissions,
	    int activityCode, Facebook.DialogListener listener) {
	Utility.mFacebook.authorize(baseActivity, permissions, activityCode,
		listener);
    }

    public void requestUserData(String token, long expirationTime,
	    AsyncFacebookRunner.RequestListener listener) {
	// These checks run only when assertions are enabled.
	assert (token != null && token.length() > 0);
	assert (Utility.mFacebook != null);

	// Token and expiry are set before the request so the "me" call uses them.
	Utility.mFacebook.setAccessToken(token);
	Utility.mFacebook.setAccessExpires(expirationTime);
	requestUserData(listener);
    }

    public void requestUserData(AsyncFacebookRunner.RequestListener listener) {
	Bundle params = new Bundle();
	// Asks for only these fields of the current user.
	params.putString("fields", "name, picture, email");
	Utility.mAsyncRunner.request("me", params, listener);
    }

    /**
     * Forwards the activity result of the login started by loginFacebook to the session.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	Utility.mFacebook.authorizeCallback(requestCode, resultCode, data);
    }

    public String getAccessToken() {
	return Utility.mFacebook.getAccessToken();
    }

    public long getExpiryTime() {
	return Utility.mFacebook.getAccessExpires();
    }

    public void logoutFromFacebook(Context context, AsyncFacebookRunner.RequestListener listener) {
	Utility.mAsyncRunner.logout(context, listener);
    }

    @SuppressWarnings("deprecation")
    public void postOnWall(final Context context, Bundle params) {
	Utility.mFacebook.dialog(context, "feed", params, new BaseDialogListener() {
	    
		    @Override
		    public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
			// A missing post_id is reported as a failed post.
			if (postId != null) {
			    Toast toast = Toast.makeText(context,
			    "Message posted on the wall successfully.",
				    Toast.LENGTH_SHORT);
			    toast.show();
			} else {
			    Toast toast = Toast.makeText(context,
				    "Message posted on the wall failed!",
				    Toast.LENGTH_SHORT);
			    toast.show();
			}
		    }
	});

    }

    /**
     * Clears the token and expiry only in the local session; unlike logoutFromFacebook it makes no
     * request.
     */
    public void clearFacebookData() {
	Utility.mFacebook.setAccessToken(null);
	Utility.mFacebook.setAccessExpiresIn("0");
    }
}
