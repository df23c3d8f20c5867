package com.alnolia.tasks;

/**
 * This interface defines the methods that must be implemented by a class that
 * is interested in being notified about buygift task results.
 */
public interface BuyGiftTaskListener {

    /**
     * Called when the reply to the purchase has type "result".
     */
    public void onSuccess();

    /**
     * Called for a reply that is not "result", and also from resultState.
     */
    public void onFailure();

}
