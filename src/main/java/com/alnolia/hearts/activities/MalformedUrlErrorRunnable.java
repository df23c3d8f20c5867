/*
 * Run on the UI thread when a Facebook request had a malformed URL: reports a failed login to the
 * main activity and prints the stack trace, with no toast.
 */
package com.alnolia.hearts.activities;

import java.net.MalformedURLException;

class MalformedUrlErrorRunnable implements Runnable {
	final FacebookRequestListener listener;
	private final MalformedURLException exception;


	MalformedUrlErrorRunnable(FacebookRequestListener listener, MalformedURLException exception) {
		this.listener = listener;
		this.exception = exception;
	}


	@Override public void run() {
		listener.activity.onFacebookLoginFailed(null);
		exception.printStackTrace();
	}
}
