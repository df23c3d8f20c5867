package com.alnolia.tasks;

import java.util.List;

/**
 * Receives the invitation list fetched by InvitationsRetrieverTask.
 */
public interface InvitationsListener {

    /**
     * invitations holds PlayerInfo objects and may be empty.
     */
    public void onInvitationsReceived(List invitations);

    /**
     * Notifies that the retrieval was cancelled.
     */
    public void onRetrieveCancelled();

}
