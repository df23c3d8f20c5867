package com.alnolia.events;

import com.alnolia.hearts.MainApp;

/**
 * Carries the cost of a bought gift, or null when buying failed, to MainApp. Runs on the UI thread.
 */
public class BuyGiftEvent implements Runnable {
    private String cost;

    public BuyGiftEvent(String cost) {
        this.cost = cost;
    }

    @Override
    public void run() {
        // Null is the only failure signal; any non-null cost, even an empty one, counts as bought.
        if (cost != null)
            MainApp.instance.setCoinsAfterPurchase(cost);
        else
            MainApp.instance.onGiftPurchaseError();
    }
}
