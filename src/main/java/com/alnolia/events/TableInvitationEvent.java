package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries an invitation to a table, or its withdrawal, to MainApp. Runs on the UI thread.
 */
public class TableInvitationEvent implements Runnable {
    private String name;
    private Jid table;
    private Jid sender;
    private int players;
    private boolean withdrawn;

    public TableInvitationEvent(String name, Jid table, Jid sender, int players, boolean withdrawn) {
        this.name = name;
        this.table = table;
        this.sender = sender;
        this.players = players;
        this.withdrawn = withdrawn;
    }

    @Override
    public void run() {
        // Invitations and withdrawals share one handler; withdrawn tells them apart, and players
        // is passed on unchanged.
        MainApp.instance.handleTableInvite(name, table, sender, players, withdrawn);
    }
}
