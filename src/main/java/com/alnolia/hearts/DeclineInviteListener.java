/*
 * Dialog button handler that declines the invite from its stored Jid through the app and then
 * closes the dialog; which button was pressed is ignored.
 */
package com.alnolia.hearts;

import android.content.DialogInterface;

import talk.xmpp.Jid;

class DeclineInviteListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainApp app;
    private final Jid jid;

    DeclineInviteListener(MainApp app, Jid jid)
    {
        super();
        this.app = app;
        this.jid = jid;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        app.declineInvite(jid);
        dialog.dismiss();
    }
}
