package com.alnolia.hearts.gameview;

import com.alnolia.card.Player;

/**
 * Runs a player update and a node removal, each guarded independently so one bad argument skips
 * only its own step.
 */
class TrickWonRunnable implements Runnable {
    final GameTable controller;

    private final Object cardView;

    private final Object layerView;

    TrickWonRunnable(GameTable controller, Object cardView, Object layerView) {
        this.controller = controller;
        this.cardView = cardView;
        this.layerView = layerView;
    }

    @Override
    public void run() {
        assert cardView != null && (cardView instanceof PlayerTurnData);

        // A null or non-PlayerTurnData value skips the update silently when assertions are off.
        if (cardView != null && (cardView instanceof PlayerTurnData)) {
            PlayerTurnData turnData = (PlayerTurnData) cardView;
            Player player = turnData.getPlayer();
            int currentRound = turnData.getIndex();
            controller.awardTrick(player, currentRound);
        }

        assert layerView instanceof org.cocos2d.nodes.CCNode;

        // A null layerView fails instanceof, so removal is skipped.
        if (layerView instanceof org.cocos2d.nodes.CCNode) {
            org.cocos2d.nodes.CCNode view = (org.cocos2d.nodes.CCNode) layerView;
            controller.removeComponentView(view);
        }
    }
}
