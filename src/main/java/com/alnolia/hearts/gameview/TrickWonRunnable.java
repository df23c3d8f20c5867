package com.alnolia.hearts.gameview;

import com.alnolia.card.Player;

/**
 * Runs a player update and a node removal, each guarded independently so one bad argument skips
 * only its own step.
 */
class TrickWonRunnable implements Runnable {
    final GameTable controller;

    private final Object trickData;

    private final Object node;

    TrickWonRunnable(GameTable controller, Object trickData, Object node) {
        this.controller = controller;
        this.trickData = trickData;
        this.node = node;
    }

    @Override
    public void run() {
        // With assertions on, a bad value throws here before the node is removed.
        assert trickData != null && (trickData instanceof TrickWonData);

        // A null or non-TrickWonData value skips the update silently when assertions are off.
        if (trickData != null && (trickData instanceof TrickWonData)) {
            TrickWonData won = (TrickWonData) trickData;
            Player player = won.getPlayer();
            int tricks = won.getTricks();
            // The trick is awarded before the node is removed.
            controller.awardTrick(player, tricks);
        }

        // With assertions on, a non-node throws only after the trick has already been awarded.
        assert node instanceof org.cocos2d.nodes.CCNode;

        // A null node fails instanceof, so removal is skipped.
        if (node instanceof org.cocos2d.nodes.CCNode) {
            org.cocos2d.nodes.CCNode view = (org.cocos2d.nodes.CCNode) node;
            controller.removeComponentView(view);
        }
    }
}
