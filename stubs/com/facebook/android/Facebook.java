/*
 * Stand-in for the Facebook Android SDK's Facebook class (a sign-in service that can't be had here),
 * with only the members the project calls. It signs in one local identity that system properties
 * give: facebook.id, facebook.name, facebook.email and facebook.token (the access token the game
 * server knows for that user; a fresh one is made when none is set). Without facebook.id, sign-in
 * is cancelled.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	private String accessToken;
	private long accessExpires;

	private Facebook() {
	}

	public static Facebook getInstance(String appId) {
		return new Facebook();
	}

	/**
	 * Signs in the local identity at once: the listener gets the token and the session holds it.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		if (System.getProperty("facebook.id") == null) {
			listener.onCancel();
			return;
		}
		accessToken = System.getProperty("facebook.token", UUID.randomUUID().toString());
		accessExpires = 0;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", "0");
		listener.onComplete(values);
	}

	/** Sign-in never leaves the app here, so no activity result is awaited. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Expiry time in milliseconds; 0 means the token does not expire. */
	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	/** Expiry in seconds from now. */
	public void setAccessExpiresIn(String expiresIn) {
		// "0" gives an expiry of now here, unlike the Facebook SDK, which keeps 0 (never expires);
		// null throws here, where the SDK ignores it.
		accessExpires = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	/**
	 * A feed dialog completes with the id of the new post while the local identity is set; other
	 * dialogs, or no identity, cancel.
	 */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		String id = System.getProperty("facebook.id");
		if (id == null || !"feed".equals(action)) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("post_id", id + "_" + System.currentTimeMillis());
		listener.onComplete(values);
	}

	public static interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
