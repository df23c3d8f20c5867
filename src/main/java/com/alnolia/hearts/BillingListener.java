/*
 * Download callback that, on success, tells the billing activity its download is complete if an
 * instance currently exists; a failed download does nothing.
 */
package com.alnolia.hearts;

import com.alnolia.android.billing.BillingActivity;
import com.alnolia.util.DownloadListener;

class BillingListener implements DownloadListener
{
	final MainApp app;
	
	BillingListener(MainApp app) {
		this.app = app;
	}
	
	@Override
	public void onFailure(String url) {			
	}
	
	@Override
	public void onSuccess(String url, String filePath) {
	    if(BillingActivity.getInstance()!=null)
		BillingActivity.getInstance().onDownloadComplete();
	}

}
