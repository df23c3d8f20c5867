package com.alnolia.hearts.activities;

import android.content.Intent;

class SplashStartRunnable implements Runnable {
	final SplashActivity activity;
	

	SplashStartRunnable(SplashActivity activity) {
		this.activity = activity;
	}


	/**
	 * Removed from pending tasks first so the splash no longer tracks or cancels this run.
	 */
	@Override public void run() {
		assert (activity != null);
		
		activity.pendingTasks.remove(this);
		
		// Start the next activity
		Intent mainIntent = new Intent(activity.getApplicationContext(), HeartsActivity.class);
		activity.startActivity(mainIntent);
		
		// Close the activity so the user won't able to go back this activity pressing Back button
		activity.finish();
	}
}
