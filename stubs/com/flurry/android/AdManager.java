/*
 * Stand-in for Flurry's ad manager, with the members AdFetchTask calls: no ad server is asked and
 * no ad is shown.
 */
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

final class AdManager {

	final AdCache adCache = new AdCache();

	List requestAds(String adSpace, int width, int height, boolean refresh, FlurryAdSize size) {
		return Collections.emptyList();
	}

	void showAd(Context context, String adSpace) {
	}

	void showAdInView(Context context, String adSpace, ViewGroup container) {
	}
}
