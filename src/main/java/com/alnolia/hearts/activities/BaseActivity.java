/*
 * Base for the game's screens: each registers with the application object on create and
 * unregisters on destroy, so an app-wide refresh reaches it. On resume it becomes the app's
 * current activity and clears notifications, and on gaining focus it asks the app to show its next
 * queued dialog. It holds at most one progress dialog at a time.
 */
package com.alnolia.hearts.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;
import com.alnolia.hearts.Refreshable;

import java.util.Vector;

public abstract class BaseActivity extends Activity implements Refreshable {		
	private ProgressDialog progressDialog;
	private static Vector openActivities = new Vector();
	private static boolean busy = false;


	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sensor landscape is only requested from Gingerbread on, the API level that added that
		// constant.
		if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		getWindow().getAttributes().windowAnimations = R.style.Animations_SlideWindow;
		
		MainApp.instance.addRefreshable(this);
	}


	@Override public void onPause() {
		super.onPause();
	}


	@Override protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		this.progressDialog = null;
		MainApp.instance.removeRefreshable(this);
	}


	@Override public void onResume() {
		super.onResume();
		MainApp.instance.setCurrentActivity(this);
		MainApp.instance.clearNotifications();
	}


	@Override public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			MainApp.instance.showNextDialog();
		}
		
		super.onWindowFocusChanged(hasFocus);
	}



	public void showDialogSafely(int id) {
		if (!isFinishing()) {
			showDialog(id);
		}
	}


	public void showProgress(String title, String text, boolean modal, boolean showCancelButton) {
		// Any dialog still showing is dismissed first, so only one progress dialog is held.
		dismissProgress();
		progressDialog = ProgressDialog.show(this, title, text, modal);

		// showCancelButton only decides whether back cancels it; touching outside never does, and
		// a cancel goes through ProgressCancelListener to hideProgress.
		progressDialog.setCancelable(showCancelButton);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		progressDialog.show();
	}


	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	protected void hideProgress() {
		dismissProgress();
	}


	/**
	 * Every subclass except HeartsActivity closes itself on refresh.
	 */
	@Override public void onRefresh() {
		if (!(this instanceof HeartsActivity))
			finish();
	}
}
