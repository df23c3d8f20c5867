/*
 * On a finished gift sheet download, marks it no longer pending, stores the hash passed as the
 * second argument and clears the cached gifts image. Then, if gifts were awaited and a view
 * controller exists, it calls showError(null) and clears the flag so this happens once.
 */
package com.alnolia.hearts;

import com.alnolia.util.DownloadListener;

/**
 * Download listener for the gift sheet; failures are ignored.
 */
class GiftSheetDownloadListener implements DownloadListener
{
	final MainApp app;
	
	GiftSheetDownloadListener(MainApp app) {
		this.app = app;
	}
	
	@Override
	public void onFailure(String url) {			
	}
	
	@Override
	public void onSuccess(String url, String hash) {
		LoginSettings.getInstance().setGiftsImageDownloadPending(false);
		LoginSettings.getInstance().setGiftsHash(hash);
		GameConfig.giftsImage = null;					
		if (null != app.getViewController()) {
			if (app.giftsPending) {
			    app.getViewController().showError(null);
				app.giftsPending = false;
			}							
		}
	}

}
