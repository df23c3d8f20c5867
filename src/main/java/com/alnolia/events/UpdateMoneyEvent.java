package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.a.MoneyUpdate;

/**
 * Carries the user's new coin balance and its message to MainApp. Runs on the UI thread.
 */
public class UpdateMoneyEvent implements Runnable {
    private MoneyUpdate session;

    public UpdateMoneyEvent(MoneyUpdate session) {
        this.session = session;
    }

    @Override
    public void run() {
        // The message may still be null here, because MoneyUpdate only gets it through setMessage.
        MainApp.instance.showMoneyMessage(session);
    }
}
