/*
 * Hides the on-screen action button once a card leaves the hand, choosing the pass button or the
 * play button from the presenter's current game state; in any other state nothing changes.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.card.Card;
import com.alnolia.hearts.game.CardRemovedListener;
import com.alnolia.hearts.game.GameState;

class ActionButtonHideListener implements CardRemovedListener {
    final HeartsTablePresenter owner;

    ActionButtonHideListener(HeartsTablePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onCardRemoved(Card card) {
        if (owner.gameState == GameState.STATE_PASS_CARDS) {
            owner.table.hidePassButton();
        } else if (owner.gameState == GameState.STATE_MAKE_TURN) {
            owner.table.hidePlayMoveCardButton();
        }
    }
}
