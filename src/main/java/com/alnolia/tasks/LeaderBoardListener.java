package com.alnolia.tasks;

import java.util.Iterator;

/**
 * Receives the parsed leaderboard entries, and a call when the request fails.
 */
public interface LeaderBoardListener {

	public abstract void onLeaderBoardReceived(Iterator leaders);

	public abstract void onLeaderBoardFailed();
        
}
