package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.GameStatsListener;

import talk.xmpp.Jid;

/**
 * Forwards the stats tap, with the table's Jid, to MainApp.
 */
class GameStatsForwarder implements GameStatsListener {
    final HeartsViewController controller;

    GameStatsForwarder(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onGameStats(Jid blockedJid) {
        // The game stats button: asks the server for the stats of this table (GameStatsTask).
        MainApp.instance.onContactUnknown(blockedJid);
    }
}
