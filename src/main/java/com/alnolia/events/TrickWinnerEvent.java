package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.a.TrickResult;

/**
 * Carries the winner of a trick to MainApp. Runs on the UI thread.
 */
public class TrickWinnerEvent implements Runnable {
    private TrickResult result;

    public TrickWinnerEvent(TrickResult result) {
        this.result = result;
    }

    @Override
    public void run() {
        // The result carries its own table id, so no table is passed separately.
        MainApp.instance.onTrickWon(result);
    }
}
