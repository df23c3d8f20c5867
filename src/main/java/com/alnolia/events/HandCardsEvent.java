package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.a.Hand;

/**
 * Carries the dealt hand to MainApp. Runs on the UI thread.
 */
public class HandCardsEvent implements Runnable {
    private Hand hand;

    public HandCardsEvent(Hand hand) {
        this.hand = hand;
    }

    @Override
    public void run() {
        // The hand goes to MainApp as it is, even when it is null.
        MainApp.instance.onHandCards(hand);
    }
}
