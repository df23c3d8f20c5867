package com.alnolia.events;

import java.util.List;
import com.alnolia.hearts.MainApp;

/**
 * Carries the user's pending invitations to MainApp; null when they could not be had. Runs on the UI thread.
 */
public class InvitationsReceivedSessionEvent implements Runnable {
    private List invitations;

    public InvitationsReceivedSessionEvent(List invitations) {
        this.invitations = invitations;
    }

    @Override
    public void run() {
        // Only a null list takes the refresh path; an empty list still goes to setPlayerAvatars.
        if (invitations != null)
            MainApp.instance.setPlayerAvatars(invitations);
        else
            MainApp.instance.refreshTableView();
    }
}
