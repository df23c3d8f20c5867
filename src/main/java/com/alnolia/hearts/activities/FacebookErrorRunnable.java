/*
 * Run on the UI thread after a Facebook API error to report a failed login to the main activity,
 * passing no exception.
 */
package com.alnolia.hearts.activities;

class FacebookErrorRunnable implements Runnable {
	final FacebookRequestListener listener;


	FacebookErrorRunnable(FacebookRequestListener listener) {
		this.listener = listener;
	}


	@Override public void run() {
		listener.activity.onFacebookLoginFailed(null);
	}
}
