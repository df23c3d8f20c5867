package com.alnolia.hearts.gameview;

import com.alnolia.card.Player;
import com.alnolia.hearts.dialog.CardStackLayer;

class PassedCardsRunnable implements Runnable {
    final GameTable controller;

    private final Object stackObj;

    private final Object playerObj;

    PassedCardsRunnable(GameTable controller, Object stackObj, Object playerObj) {
        this.controller = controller;
        this.stackObj = stackObj;
        this.playerObj = playerObj;
    }

    @Override
    public void run() {
        // The stack that flew to the player is dropped and its cards go into that player's hand.
        if (stackObj instanceof CardStackLayer) {
            CardStackLayer stack = (CardStackLayer) stackObj;
            controller.removeComponentView(stack);
            // If playerObj is not a Player, the stack is still removed and its cards are not given
            // to anyone.
            if (playerObj instanceof Player) {
                controller.giveCardsToPlayer((Player) playerObj, stack.getSlotCards());
            }
        }
    }
}
