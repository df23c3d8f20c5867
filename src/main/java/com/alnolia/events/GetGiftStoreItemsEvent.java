package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import com.alnolia.virtualGifts.GiftCatalog;

/**
 * Carries the gift catalog and its hash, or nulls when loading failed, to MainApp. Runs on the UI thread.
 */
public class GetGiftStoreItemsEvent implements Runnable {
    private GiftCatalog catalog;
    private String hash;

    public GetGiftStoreItemsEvent(GiftCatalog catalog, String hash) {
        this.catalog = catalog;
        this.hash = hash;
    }

    @Override
    public void run() {
        // Only the catalog decides success. The hash goes along as given and is dropped on
        // failure.
        if (catalog != null)
            MainApp.instance.onGiftsLoaded(catalog, hash);
        else
            MainApp.instance.onGiftsLoadFailed();
    }
}
