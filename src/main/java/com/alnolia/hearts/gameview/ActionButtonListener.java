/*
 * Reacts to a change in the hand selection by showing the action button that fits the presenter's
 * game state. It then wires that button's press to PassCardsCallback or PlayCardCallback, which
 * reach back to the presenter through this listener's owner field.
 */
package com.alnolia.hearts.gameview;

import java.util.Iterator;

import com.alnolia.card.Card;
import com.alnolia.hearts.game.GameState;
import com.alnolia.hearts.game.HeartsTable;
import com.alnolia.hearts.game.HandSelectionListener;

class ActionButtonListener implements HandSelectionListener {
    final HeartsTablePresenter owner;

    ActionButtonListener(HeartsTablePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectionChanged(Iterator cards) {
        if (owner.gameState == GameState.STATE_PASS_CARDS) {
            owner.table.showPassButton();
            owner.table.addPassButtonTouched(new PassCardsCallback(this));
        } else if (owner.gameState == GameState.STATE_MAKE_TURN) {
            // In the turn state the button is shown only when a hand controller exists and has at
            // least one selected card. The first selected card is the one handed to the button.
            HeartsTable hand = owner.getHandController();

            if (hand != null) {
                Iterator it = hand.selectionIterator();
                if (it.hasNext()) {
                    owner.table.showPlayMoveCardButton((Card) it.next());
                    owner.table.onPlayCardButtonTouched(new PlayCardCallback(this));
                }
            }
        }
    }
}
