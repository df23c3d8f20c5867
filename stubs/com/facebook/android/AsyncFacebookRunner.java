/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner (Graph API requests off the UI
 * thread), with only the members the project calls. It answers "me" from the local identity that
 * Facebook's system properties give (facebook.id and the fields asked for, e.g. facebook.name,
 * facebook.email) while a token is set, and logs out by dropping the token. Answers come on a
 * background thread, as the real ones do. No network.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final Bundle parameters, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String id = System.getProperty("facebook.id");
				if (!"me".equals(graphPath) || id == null || facebook.getAccessToken() == null) {
					listener.onFacebookError(new FacebookError("No session for " + graphPath), null);
					return;
				}
				try {
					JSONObject user = new JSONObject().put("id", id);
					for (String field : parameters.getString("fields", "name").split(",")) {
						String value = System.getProperty("facebook." + field.trim());
						if (value != null) {
							user.put(field.trim(), value);
						}
					}
					listener.onComplete(user.toString(), null);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), null);
				}
			}
		}).start();
	}

	public void logout(Context context, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				facebook.setAccessToken(null);
				facebook.setAccessExpires(0);
				listener.onComplete("true", null);
			}
		}).start();
	}

	public static interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
