package com.alnolia.hearts.game;

import com.alnolia.card.Card;

public interface CardRemovedListener {

    /**
     * Called for each card that is actually removed from the selection.
     */
    public void onCardRemoved(Card card);
}
