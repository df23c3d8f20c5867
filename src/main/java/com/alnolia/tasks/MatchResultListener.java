/*
 * Callback through which a parsed match result is delivered as a Ranking.
 */
package com.alnolia.tasks;

import com.alnolia.hearts.a.Ranking;

public interface MatchResultListener {

	public void onMatchResult (Ranking ranking);
}
