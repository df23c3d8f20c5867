/*
 * On the UI thread, parses the Facebook response as JSON, saves its "id" as the user's Facebook id
 * and logs the game client in with that id and the stored token.
 */
package com.alnolia.hearts.activities;

import android.widget.Toast;

import com.facebook.android.FacebookHelper;
import com.alnolia.hearts.LoginSettings;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookResponseRunnable implements Runnable {
	final FacebookRequestListener listener;
	private final String response;


	FacebookResponseRunnable(FacebookRequestListener listener, String response) {
		this.listener = listener;
		this.response = response;
	}


	@Override public void run() {
		try {
			System.out.println("received response from fb: " + response);
			JSONObject json = new JSONObject(response);
			String user_id = json.getString("id");
			LoginSettings.getInstance().setFbId(user_id);

			listener.activity.gameClient.login(user_id, LoginSettings.getInstance().getFbAccessToken());
		} catch (JSONException e) {
			Toast.makeText(listener.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
			FacebookHelper.getInstance().clearFacebookData();
			listener.activity.onFacebookLoginFailed(null);
			e.printStackTrace();
		}
	}
}
