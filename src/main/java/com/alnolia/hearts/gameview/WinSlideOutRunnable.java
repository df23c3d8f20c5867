/*
 * Slides the winning panel off the bottom of the screen over half a second, then removes the
 * winning animations and the panel itself. When the panel is active, the play-again dialog is
 * shown between those two steps.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.dialog.StartCountdownPanel;

class WinSlideOutRunnable implements Runnable {
    final GameTable controller;
    private final StartCountdownPanel dialogView;

    WinSlideOutRunnable(GameTable controller, StartCountdownPanel dialogView) {
        this.controller = controller;
        this.dialogView = dialogView;
    }

    @Override
    public void run() {
        org.cocos2d.types.CGSize winSize = org.cocos2d.nodes.CCDirector.sharedDirector().winSize();
        // The target is centred horizontally and half a screen height below the bottom edge, e.g.
        // (240, -160) on a 480x320 window.
        org.cocos2d.types.CGPoint p = org.cocos2d.types.CGPoint.make(winSize.width * 0.5f, -winSize.height * 0.5f);

        // Earlier actions are stopped so they cannot run alongside this move.
        dialogView.stopAllActions();

        // CCCallFuncN passes the panel as the node argument to removeComponent, so the panel is
        // removed last, after the other callbacks.
        org.cocos2d.actions.interval.CCSequence seq = dialogView.getActive()
                ? org.cocos2d.actions.interval.CCSequence.actions(org.cocos2d.actions.interval.CCMoveTo.action(0.5f, p), org.cocos2d.actions.instant.CCCallFunc.action(controller, "removeWinningAnimations"), org.cocos2d.actions.instant.CCCallFunc.action(controller, "showPlayAgainDialog"), org.cocos2d.actions.instant.CCCallFuncN.action(controller, "removeComponent"))
                : org.cocos2d.actions.interval.CCSequence.actions(org.cocos2d.actions.interval.CCMoveTo.action(0.5f, p), org.cocos2d.actions.instant.CCCallFunc.action(controller, "removeWinningAnimations"), org.cocos2d.actions.instant.CCCallFuncN.action(controller, "removeComponent"));
        dialogView.runAction(seq);
    }
}
