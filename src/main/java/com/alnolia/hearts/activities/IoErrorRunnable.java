/*
 * On the UI thread, shows the I/O error's message in a short toast, reports a failed Facebook
 * login to the main activity and prints the stack trace.
 */
package com.alnolia.hearts.activities;

import android.widget.Toast;

import java.io.IOException;

class IoErrorRunnable implements Runnable {
	final FacebookRequestListener listener;
	private final IOException exception;


	IoErrorRunnable(FacebookRequestListener listener, IOException exception) {
		this.listener = listener;
		this.exception = exception;
	}


	@Override public void run() {
		Toast.makeText(listener.activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
		listener.activity.onFacebookLoginFailed(null);
		exception.printStackTrace();			
	}
}
