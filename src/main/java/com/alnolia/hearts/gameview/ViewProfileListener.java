package com.alnolia.hearts.gameview;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.PlayerLeftListener;

import talk.xmpp.Jid;

class ViewProfileListener implements PlayerLeftListener {
    final HeartsViewController controller;

    ViewProfileListener(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayerLeft(Jid blockedJid) {
        // The stats button asks the server for the game stats of the table.
        MainApp.instance.onContactUnknown(blockedJid);
    }
}
