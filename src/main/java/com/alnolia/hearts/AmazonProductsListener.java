/*
 * Download callback that, on success, tells the Amazon in-app products activity its download
 * finished, but only while an instance exists; a failed download does nothing.
 */
package com.alnolia.hearts;

import com.alnolia.hearts.activities.AmazonInappProductsActivity;
import com.alnolia.util.DownloadListener;

class AmazonProductsListener implements DownloadListener
{
	final MainApp app;
	
	AmazonProductsListener(MainApp app) {
		this.app = app;
	}
	
	@Override
	public void onFailure(String url) {			
	}
	
	@Override
	public void onSuccess(String url, String filePath) {				
		AmazonInappProductsActivity activity = AmazonInappProductsActivity.getInstance();
		if (null != activity) {
			activity.onDownloadComplete();
		}
	}

}
