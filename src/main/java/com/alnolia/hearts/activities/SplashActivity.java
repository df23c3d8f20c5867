package com.alnolia.hearts.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.alnolia.hearts.GameConfig;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;
import com.veltafen.android.promo.NotificationController;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: shows the splash image, then SplashStartRunnable opens the lobby and closes this
 * screen. Push notifications open it too.
 */
public class SplashActivity extends Activity {
	/**
	 * Milliseconds the splash stays before the lobby opens, here 1.5 seconds.
	 */
	private static final long SPLASH_TIME = 1500;

	final List<Runnable> pendingTasks = new ArrayList<Runnable>();
	private final Handler handler = new Handler();

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		DisplayMetrics screen = getResources().getDisplayMetrics();
		// The promo controller gets the application context, not this activity; the screen size is
		// passed as height first, then width.
		NotificationController.getInstance().start(getApplicationContext(), getString(R.string.app_name), MainApp.instance.getAppVersion(),
				GameConfig.store.toString(), screen.heightPixels, screen.widthPixels, R.drawable.ic_launcher_hearts, 1);

		SplashStartRunnable start = new SplashStartRunnable(this);
		// Every posted task is kept here so onDestroy can take it off the handler.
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
