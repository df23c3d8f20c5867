/*
 * Any result from the invite-friend control makes the table notify its invite listeners; the
 * result and value are ignored.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.dialog.ResultListener;

class InviteFriendTapListener implements ResultListener {
    final GameTable controller;

    InviteFriendTapListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Object result, int value) {
        controller.notifyInviteListeners();
    }
}
