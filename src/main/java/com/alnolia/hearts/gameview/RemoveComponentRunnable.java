/*
 * Removes one node from the table view when run; the stored object is cast to CCNode, so any other
 * type throws ClassCastException.
 */
package com.alnolia.hearts.gameview;

class RemoveComponentRunnable implements Runnable {
    final GameTable controller;
    private final Object componentObj;

    RemoveComponentRunnable(GameTable controller, Object componentObj) {
        this.controller = controller;
        this.componentObj = componentObj;
    }

    @Override
    public void run() {
        controller.removeComponentView((org.cocos2d.nodes.CCNode) componentObj);
    }
}
