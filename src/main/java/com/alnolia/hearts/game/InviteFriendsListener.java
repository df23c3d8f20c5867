package com.alnolia.hearts.game;

/**
 * Takes no argument, so the listener must already know its table.
 */
public interface InviteFriendsListener {

    /**
     * Called when an empty seat's invite button is tapped.
     */
    public void onInviteFriends();
}
