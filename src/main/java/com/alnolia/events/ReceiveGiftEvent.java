package com.alnolia.events;

import com.alnolia.hearts.MainApp;

/**
 * Carries a gift sent from one player to another to MainApp. Runs on the UI thread.
 */
public class ReceiveGiftEvent implements Runnable {
    private String from;
    private String to;
    private int index;

    public ReceiveGiftEvent(String from, String to, int index) {
        this.from = from;
        this.to = to;
        this.index = index;
    }

    @Override
    public void run() {
        // The sender and receiver are plain strings, not Jids; index is passed on unchanged.
        MainApp.instance.onGiftReceivedMessage(from, to, index);
    }
}
