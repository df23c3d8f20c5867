package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.PlayerLeftListener;

import talk.xmpp.Jid;

class GameStatsForwarder implements PlayerLeftListener {
    final HeartsViewController controller;

    GameStatsForwarder(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayerLeft(Jid blockedJid) {
        // The game stats button: asks the server for the stats of this table (GameStatsTask).
        MainApp.instance.onContactUnknown(blockedJid);
    }
}
