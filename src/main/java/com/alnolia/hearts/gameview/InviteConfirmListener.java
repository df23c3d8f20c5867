/*
 * Confirms a switch of tables for an invite: leaves the current table, accepts the invite from
 * targetJid, sends the stored invite details, then closes the dialog.
 */
package com.alnolia.hearts.gameview;

import android.content.DialogInterface;

import com.alnolia.hearts.MainApp;

import talk.xmpp.Jid;

class InviteConfirmListener implements DialogInterface.OnClickListener {
    final HeartsViewController controller;

    private final Jid targetJid;

    private final String title;

    private final String message;

    private final int requestCode;

    InviteConfirmListener(HeartsViewController controller, Jid targetJid, String title, String message, int code) {
        this.controller = controller;
        this.targetJid = targetJid;
        this.title = title;
        this.message = message;
        this.requestCode = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads controller.table at click time, so it must not be null when the button is pressed.
        MainApp.instance.leaveTable(this.controller.table.getJid());

        MainApp.instance.acceptInvite(targetJid);

        // Title, message and request code are the values captured when this listener was built.
        controller.sendInvite(targetJid, this.title, this.message, this.requestCode, -1);
        dialog.dismiss();
    }
}
