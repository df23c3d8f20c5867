package com.alnolia.hearts.gameview;

/**
 * Runs once a dealt card's flight ends; each object is type-checked, so null or another type skips
 * its step.
 */
class DistributedCardRunnable implements Runnable {
    final GameTable controller;

    private final Object cardObj;

    private final Object pairObj;

    DistributedCardRunnable(GameTable controller, Object cardObj, Object pairObj) {
        this.controller = controller;
        this.cardObj = cardObj;
        this.pairObj = pairObj;
    }

    @Override
    public void run() {
        // The dealt card's flying view is dropped and the card goes into the player's hand.
        if (cardObj instanceof org.cocos2d.nodes.CCNode) {
            controller.removeComponentView((org.cocos2d.nodes.CCNode) cardObj);
        }
        if (pairObj instanceof PlayerPair) {
            PlayerPair pair = (PlayerPair) pairObj;
            controller.giveCardToPlayer(pair.getPlayer(), pair.getInfo());
        }
    }
}
