/*
 * Answers an invite-friends event by refreshing the controller's view; it opens no screen itself
 * and receives no arguments.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.game.InviteFriendsListener;

class InviteFriendsOpener implements InviteFriendsListener {
    final HeartsViewController controller;

    InviteFriendsOpener(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onInviteFriends() {
        controller.refresh();
    }
}
