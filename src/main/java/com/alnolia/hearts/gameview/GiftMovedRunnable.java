/*
 * Runs after a gift has moved: removes the moving node from the view, then sets the gift preview's
 * bitmap as the selected sprite's photo.
 */
package com.alnolia.hearts.gameview;

class GiftMovedRunnable implements Runnable {
    final GameTable controller;

    private final Object cardObj;

    private final Object eventObj;

    GiftMovedRunnable(GameTable controller, Object cardObj, Object eventObj) {
        this.controller = controller;
        this.cardObj = cardObj;
        this.eventObj = eventObj;
    }

    @Override
    public void run() {
        // Each object is type-checked on its own, so either step is skipped when its argument is
        // null or of another type, and the other step still runs.
        if (cardObj instanceof org.cocos2d.nodes.CCNode) {
            controller.removeComponentView((org.cocos2d.nodes.CCNode) cardObj);
        }
        if (eventObj instanceof com.alnolia.virtualGifts.GiftPreview) {
            com.alnolia.virtualGifts.GiftPreview selected = (com.alnolia.virtualGifts.GiftPreview) eventObj;
            // Copies the preview's bitmap onto the photo of the player it was sent to.
            selected.getSelectedSprite().setPhoto(selected.getBitmap());
        }
    }
}
