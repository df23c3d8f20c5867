package com.alnolia.hearts;

import android.view.View;

import talk.xmpp.Jid;

/**
 * Click handler for the deny button; it declines the invite whose Jid is stored in the view tag.
 */
class DenyInviteClickListener
    implements android.view.View.OnClickListener
{

    final InviteAdapter adapter;

    DenyInviteClickListener(InviteAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        // A null tag reaches declineInvite as null, because casting null to Jid does not throw.
        Object tag = v.getTag();
        MainApp engine = MainApp.instance;
        // The cast assumes the tag is a Jid, which InviteAdapter sets.
        engine.declineInvite((Jid)tag);
    }
}
