/*
 * Run on the UI thread when a Facebook request hit a missing-file error: reports a failed login to
 * the main activity, then prints the stack trace.
 */
package com.alnolia.hearts.activities;

import java.io.FileNotFoundException;

class FileNotFoundErrorRunnable implements Runnable {
	final FacebookRequestListener listener;
	private final FileNotFoundException exception;


	FileNotFoundErrorRunnable(FacebookRequestListener listener, FileNotFoundException exception) {
		this.listener = listener;
		this.exception = exception;
	}


	@Override public void run() {
		listener.activity.onFacebookLoginFailed(null);
		exception.printStackTrace();
	}
}
