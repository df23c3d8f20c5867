/*
 * Handles a press on a friend row's invite button by asking MainApp to share a game invite for
 * that row's friend, using the adapter's context.
 */
package com.alnolia.hearts.gameview;

import android.view.View;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.BuddyInfo;

class InviteClickListener implements View.OnClickListener {
    final FriendAdapter adapter;
    private final BuddyInfo friend;

    InviteClickListener(FriendAdapter owner, BuddyInfo info) {
        adapter = owner;
        friend = info;
    }

    @Override
    public void onClick(View v) {
        MainApp.instance.shareGameInvite(adapter.getContext(), friend);
    }
}
