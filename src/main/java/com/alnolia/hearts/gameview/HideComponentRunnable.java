package com.alnolia.hearts.gameview;

/**
 * The value is cast without a check. A value that is not a CCNode throws ClassCastException, and
 * null throws NullPointerException.
 */
class HideComponentRunnable implements Runnable {
    final GameTable controller;

    private final Object nodeObj;

    HideComponentRunnable(GameTable controller, Object nodeObj) {
        this.controller = controller;
        this.nodeObj = nodeObj;
    }

    @Override
    public void run() {
        // Hidden only; the node is removed by the action that follows.
        ((org.cocos2d.nodes.CCNode) nodeObj).setVisible(false);
    }
}
