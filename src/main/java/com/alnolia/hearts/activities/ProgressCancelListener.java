/*
 * Routes cancelling a BaseActivity's progress dialog to that activity's hideProgress method.
 */
package com.alnolia.hearts.activities;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener{
	final BaseActivity activity;


	ProgressCancelListener(BaseActivity activity) {
		this.activity = activity;
	}


	@Override public void onCancel(DialogInterface dialog) {
		activity.hideProgress();
	}
}
