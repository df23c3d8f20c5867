/*
 * When the roster reports a removed contact and the controller has no message target, opens
 * SendMessageActivity for that Jid; updates are ignored.
 */
package com.alnolia.hearts.gameview;

import android.content.Intent;
import android.os.Bundle;

import com.alnolia.hearts.game.RosterListener;
import com.alnolia.card.Contact;

import talk.xmpp.Jid;

class ShowMessageListener implements RosterListener {
    final HeartsViewController controller;

    ShowMessageListener(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onContactUpdated(Jid targetJid, Contact contact) {
    }

    @Override
    public void onContactRemoved(Jid targetJid) {
        if (controller.messageTarget == null) {
            Intent intent = new Intent(controller, SendMessageActivity.class);
            Bundle extras = new Bundle();
            // The Jid's id travels as the TableId extra.
            extras.putString("TableId", targetJid.getId());
            intent.putExtras(extras);
            // SINGLE_TOP with CLEAR_TOP reuses an existing SendMessageActivity on the stack and
            // closes the activities above it, instead of starting another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            controller.startActivity(intent);
        }
    }
}
