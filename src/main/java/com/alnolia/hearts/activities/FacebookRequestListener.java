/*
 * Receives results of asynchronous Facebook requests made for the main activity, which may arrive
 * on a background thread, and hands each to a Runnable posted with runOnUiThread. A success passes
 * the raw response to FacebookResponseRunnable; each failure kind ends in onFacebookLoginFailed.
 */
package com.alnolia.hearts.activities;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

class FacebookRequestListener implements AsyncFacebookRunner.RequestListener {
	final HeartsActivity activity;


	FacebookRequestListener(HeartsActivity activity) {
		this.activity = activity;
	}


	/**
	 * False once the activity is finishing, so results arriving after that are dropped and no UI
	 * work is posted to a closing screen.
	 */
	boolean isActive() {
		return !activity.isFinishing();
	}


	@Override public void onMalformedURLException(MalformedURLException e, Object state) {
		if (isActive()) {
			activity.runOnUiThread(new MalformedUrlErrorRunnable(this, e));
		}
	}


	@Override public void onIOException(IOException e, Object state) {
		if (isActive()) {
			activity.runOnUiThread(new IoErrorRunnable(this, e));
		}		
	}


	@Override public void onFileNotFoundException(FileNotFoundException e, Object state) {
		if (isActive()) {
			activity.runOnUiThread(new FileNotFoundErrorRunnable(this, e));
		}
	}


	@Override public void onFacebookError(FacebookError e, Object state) {
		if (isActive()) {
			activity.runOnUiThread(new FacebookErrorRunnable(this));
		}		
	}


	@Override public void onComplete(String response, Object state) {
		if (isActive()) {
			activity.runOnUiThread(new FacebookResponseRunnable(this, response));
		}
	}
}
