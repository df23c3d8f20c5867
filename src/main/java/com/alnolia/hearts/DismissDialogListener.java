/*
 * Dialog click handler that finishes whichever purchase activity exists and then dismisses the
 * dialog itself.
 */
package com.alnolia.hearts;

import android.content.DialogInterface;

import com.alnolia.android.billing.BillingActivity;
import com.alnolia.hearts.activities.AmazonInappProductsActivity;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MainApp app;
	
	DismissDialogListener(MainApp app) {
		this.app = app;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {					

		AmazonInappProductsActivity activity = AmazonInappProductsActivity.getInstance();
		// The billing activity takes precedence, so at most one activity is finished per click.
		if (BillingActivity.getInstance()!=null)
			BillingActivity.getInstance().finish();
		else if (activity != null)
			activity.finish();
		dialog.dismiss();
	}
}
