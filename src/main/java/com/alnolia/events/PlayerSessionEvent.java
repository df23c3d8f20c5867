package com.alnolia.events;

import com.alnolia.hearts.MainApp;
import talk.xmpp.Jid;

/**
 * Carries a seat change at a table to MainApp; the type tells which. Runs on the UI thread.
 */
public class PlayerSessionEvent implements Runnable {
    private Jid table;
    private int seat;
    private Jid player;
    private String name;
    private String hash;
    private String money;
    private Type type;

    public PlayerSessionEvent(Jid table, int seat, Jid player, String name, String hash, String money, Type type) {
        this.table = table;
        this.seat = seat;
        this.player = player;
        this.name = name;
        this.hash = hash;
        this.money = money;
        this.type = type;
    }

    @Override
    public void run() {
        // Switching on a null type throws NullPointerException. WATCHING and LEFT use only the
        // table and seat, and TABLE_KILL uses only the table. The player, name, hash and money are
        // ignored in those cases.
        switch (type) {
        case PLAYER_CHANGED:
            MainApp.instance.onPlayerChanged(table, seat, player, name, hash, money);
            break;
        case JOINED:
            MainApp.instance.onPlayerJoined(table, seat, player, name, hash, money);
            break;
        case WATCHING:
            MainApp.instance.onWatching(table, seat);
            break;
        case LEFT:
            MainApp.instance.onSeatLeft(table, seat);
            break;
        case TABLE_KILL:
            MainApp.instance.onTableClosed(table);
            break;
        }
    }
}
