/*
 * Callback through which Contact reports that the avatar of a Jid changed.
 */
package com.alnolia.card;

import talk.xmpp.Jid;

public interface AvatarListener
{
    void onAvatarChanged(Jid jid);
}
