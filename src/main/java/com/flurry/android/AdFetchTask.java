/*
 * Fetches ads for one ad space off the main thread and hands them to the AdManager when the fetch
 * completes. doInBackground asks requestAds for ads sized to the container. onPostExecute adds the
 * result to adManager.adCache and, when shouldShow is set, displays the ad either full-screen
 * through showAd or inside the container through showAdInView, chosen by useContainer. Failures in
 * either step are printed and swallowed, and a failed fetch yields an empty list.
 */
package com.flurry.android;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

final class AdFetchTask extends AsyncTask<Object, Object, List> {

    private String adSpace;

    private Context context;

    private FlurryAdSize adSize;

    private boolean shouldShow;

    private ViewGroup container;

    private AdManager adManager;

    private boolean useContainer;

    public AdFetchTask(AdManager adManager, Context context, String adSpace, FlurryAdSize adSize, ViewGroup container,  boolean shouldShow, boolean useContainer) {
        this.adManager = adManager;
        this.context = context;
        this.adSpace = adSpace;
        this.adSize = adSize;
        this.container = container;
        this.useContainer = useContainer;
        this.shouldShow = shouldShow;
    }

    @Override
    protected final List doInBackground(Object... notused) {
        return fetchAds();
    }

    @Override
    protected final void onPostExecute(List ads) {
        try
        {
            // With shouldShow false, the fetched units are only cached and nothing is displayed.
            adManager.adCache.addUnits(ads);

            if (shouldShow && !useContainer) {
                adManager.showAd(context, adSpace);
            }
            else if (shouldShow && useContainer) {
                adManager.showAdInView(context, adSpace, container);
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

    }

    private List fetchAds() {
        List ads;

        try
        {
            // The container is measured even when useContainer is false. A null container throws
            // here, and the catch below turns that into an empty result; a view that has not yet
            // been laid out reports 0 by 0.
            int containerWidth = container.getWidth();
            int containerHeight = container.getHeight();

            ads = adManager.requestAds(adSpace, containerWidth, containerHeight, false, adSize);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            ads = Collections.emptyList();
        }

        return ads;
    }
}
