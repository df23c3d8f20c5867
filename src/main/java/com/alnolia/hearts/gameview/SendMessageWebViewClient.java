/*
 * Tracks page loading for the message activity's web view: a finished load sets pageLoaded and
 * calls onPageLoaded, while an error clears pageLoaded and throws.
 */
package com.alnolia.hearts.gameview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SendMessageWebViewClient extends WebViewClient {

	final SendMessageActivity activity;

	SendMessageWebViewClient(SendMessageActivity activity) {
		this.activity = activity;
	}

	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.pageLoaded = false;
		throw new IllegalArgumentException(
				"Please check the given uri. The Uri is not valid");
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.pageLoaded = true;
		// 0x000000 has zero alpha, so the background becomes fully transparent rather than opaque
		// black.
		view.setBackgroundColor(0x000000);
		activity.onPageLoaded();
	}
}
