package com.alnolia.tasks;

/**
 * Exactly one of these callbacks fires for a given request only when a nonempty hash arrives or
 * the request fails; other replies produce no call.
 */
public interface GiftsStoreHashListener {
	/**
	 * Called when request is successful i.e jabber server send the gifts store hash
	 * 
	 * @param hash the gifts store hash value
	 */
	public void onHashReceived(String hash);
	
	/**
	 * Called when request is failed or there is some error on server
	 * 
	 */
	public void onHashFailure();
}
