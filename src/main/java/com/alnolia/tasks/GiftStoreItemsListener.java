package com.alnolia.tasks;

import com.alnolia.virtualGifts.GiftCatalog;

/**
 * onItemsFailure covers timeouts and non-result replies; a reply without a query element triggers
 * neither callback.
 */
public interface GiftStoreItemsListener
{
	/**
	 * Called when request is successful i.e jabber server send the gift items
	 * 
	 * @param store
	 *            catalog of all present gift items
	 * @param name name of the store
	 */
	public void onItemsReceived(GiftCatalog store, String name);
	
	/**
	 * Called when request is failed or there is some error on server
	 * 
	 */
	public void onItemsFailure();
}
