/*
 * Callback through which Contact reports that the photo of a Jid changed.
 */
package com.alnolia.card;

import talk.xmpp.Jid;

public interface PhotoListener
{
    void onPhotoChanged(Jid jid);
}
