package com.alnolia.events;

import com.alnolia.hearts.MainApp;

/**
 * Carries the gift store's hash, or null when it could not be had, to MainApp. Runs on the UI thread.
 */
public class GetGiftStoreHashEvent implements Runnable {
    private String hash;

    public GetGiftStoreHashEvent(String hash) {
        this.hash = hash;
    }

    @Override
    public void run() {
        // A hash leads straight to asking for the gift items; null reports the failure.
        if (hash != null)
            MainApp.instance.requestGiftItems(hash);
        else
            MainApp.instance.onGiftStoreHashFailed();
    }
}
