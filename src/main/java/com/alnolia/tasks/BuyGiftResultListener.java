package com.alnolia.tasks;

/**
 * This interface defines the methods that must be implemented by a class that
 * is interested in being notified about buygift task results.
 */
public interface BuyGiftResultListener {

    /**
     * cost is the text of the cost element, or null when that element is absent.
     */
    public void onBuyGiftSuccess(String cost);

    public void onBuyGiftFailure();

}
