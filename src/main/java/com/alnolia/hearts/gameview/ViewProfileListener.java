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
        // A player leaving blocks their contact.
        MainApp.instance.blockContact(blockedJid);
    }
}
