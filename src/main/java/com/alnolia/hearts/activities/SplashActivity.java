package com.alnolia.hearts.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.alnolia.hearts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: shows the splash image, then SplashStartRunnable opens the lobby and closes this
 * screen. Push notifications open it too.
 */
public class SplashActivity extends Activity {
	private static final long SPLASH_TIME = 1500;

	final List<Runnable> pendingTasks = new ArrayList<Runnable>();
	private final Handler handler = new Handler();

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		SplashStartRunnable start = new SplashStartRunnable(this);
		pendingTasks.add(start);
		handler.postDelayed(start, SPLASH_TIME);
	}

	/**
	 * Runs that did not start yet are cancelled, so a closed splash opens no lobby.
	 */
	@Override protected void onDestroy() {
		for (Runnable task : pendingTasks) {
			handler.removeCallbacks(task);
		}
		pendingTasks.clear();
		super.onDestroy();
	}
}
