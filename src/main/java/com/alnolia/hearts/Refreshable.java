package com.alnolia.hearts;

/**
 * Callback interface for refreshing
 * 
 */

public interface Refreshable {

	/**
	 * Called when the implementer should reload what it shows.
	 */
	public void onRefresh();

}
