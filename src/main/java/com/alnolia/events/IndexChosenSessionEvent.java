package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries the seat the user took, or the server's refusal, to MainApp. Runs on the UI thread.
 */
public class IndexChosenSessionEvent implements Runnable {
    private Jid table;
    private int index;
    private String error;

    /**
     * Leaves error null, so run reports the seat as chosen.
     */
    public IndexChosenSessionEvent(Jid table, int index) {
        this.table = table;
        this.index = index;
    }

    /**
     * A null error here sends onSeatChosen(table, 0), because index keeps its default of 0.
     */
    public IndexChosenSessionEvent(Jid table, String error) {
        this.table = table;
        this.error = error;
    }

    @Override
    public void run() {
        if (error == null)
            MainApp.instance.onSeatChosen(table, index);
        else
            MainApp.instance.onSeatChoiceError(table, error);
    }
}
