/*
 * Callback carrying a player's jid and the card that player played.
 */
package com.alnolia.hearts.game;

import talk.xmpp.Jid;

import com.alnolia.card.Card;

public abstract interface CardPlayedListener {

    public abstract void onCardPlayed(Jid player, Card card);
}
