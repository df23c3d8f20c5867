/*
 * Copies a friend row's checkbox state into that row's BuddyInfo through setOnline; FriendAdapter
 * builds one of these listeners for each row it fills.
 */
package com.alnolia.hearts.gameview;

import android.widget.CompoundButton;

import com.alnolia.hearts.BuddyInfo;

class FriendCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FriendAdapter adapter;
    private final BuddyInfo friend;

    FriendCheckListener(FriendAdapter owner, BuddyInfo info) {
        adapter = owner;
        friend = info;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        friend.setOnline(isChecked);
    }
}
