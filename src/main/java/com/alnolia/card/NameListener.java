/*
 * Callback through which Contact passes a Jid together with its new display name.
 */
package com.alnolia.card;

import talk.xmpp.Jid;

public interface NameListener
{
    void onNameChanged(Jid jid, String name);
}
