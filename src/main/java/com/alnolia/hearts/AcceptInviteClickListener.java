package com.alnolia.hearts;

import android.view.View;

import talk.xmpp.Jid;

/**
 * Click handler for the accept button; it accepts the invite whose Jid is stored in the view tag.
 */
class AcceptInviteClickListener implements View.OnClickListener
{
    final InviteAdapter adapter;

    AcceptInviteClickListener(InviteAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        // The tag is cast to Jid, so a view whose tag holds another type throws
        // ClassCastException.
        MainApp.instance.acceptInvite((Jid) v.getTag());
    }
}
