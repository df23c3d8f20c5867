/*
 * Runs when the play button completes. It takes the first selected card from the hand controller
 * and, only while the presenter is still in the make-turn state, sends Card.copy of it with the
 * table id to the move listeners.
 */
package com.alnolia.hearts.gameview;

import java.util.Iterator;

import com.alnolia.card.Card;
import com.alnolia.hearts.game.GameState;
import com.alnolia.hearts.game.HeartsTable;

class PlayCardCallback implements Listener {
    final ActionButtonListener owner;

    PlayCardCallback(ActionButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        HeartsTable hand = owner.owner.getHandController();
        // Stays null when the hand is missing or nothing is selected, and in that case no
        // notification is sent.
        Card cardToPlay = null;
        assert hand != null;
        if (hand != null) {
            Iterator it = hand.selectionIterator();
            if (it.hasNext()) {
                cardToPlay = (Card) it.next();
            }
        }
        if (owner.owner.gameState == GameState.STATE_MAKE_TURN
                && cardToPlay != null) {
            owner.owner.notifyMoveListeners(owner.owner.getTableId(),
                    Card.copy(cardToPlay));
        }
    }
}
