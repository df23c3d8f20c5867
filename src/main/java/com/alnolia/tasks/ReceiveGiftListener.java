package com.alnolia.tasks;

/**
 * Listener notified when a gift has been received.
 */
public interface ReceiveGiftListener {
	/**
	 * fromId and toId may be null when their elements are missing.
	 */
	public void onGiftReceived(String fromId, String toId, int giftIndex);
}
