/*
 * Runs when the pass button is pressed. It sends the hand's selected cards to the presenter's pass
 * listeners for this table, then hides the pass button and arrow. It shows the waiting animation
 * for the local seat, or -1 when there is no local player, and clears pass readiness and the turn
 * marker. Nothing happens when there is no hand controller.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.card.Player;
import com.alnolia.hearts.game.HeartsTable;
import com.alnolia.util.CardUtils;

class PassCardsCallback implements ObjectCallback {
    final ActionButtonListener owner;

    PassCardsCallback(ActionButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object arg) {
        HeartsTable hand = owner.owner.getHandController();
        if (hand != null) {
            owner.owner.notifyPassListeners(owner.owner.table.getTableId(),
                    CardUtils.fromIterator(hand.selectionIterator()));
            owner.owner.table.hidePassButton();
            owner.owner.table.hideArrow();
            Player currentPlayer = owner.owner.getLocalPlayer();
            int playerId = -1;
            if (currentPlayer != null) {
                playerId = currentPlayer.getSeat();
            }
            owner.owner.table.showWaitingForPassingCardsAnimation(playerId);
            owner.owner.setPassReady(false);
            owner.owner.setPlayersTurn(null, -1);
        }
    }
}
