/*
 * Callback through which a product list request delivers its outcome.
 */
package com.alnolia.tasks;

import java.util.Vector;

public interface InAppProductListListener
{

	/**
	 * Receives null on timeout or a non-result reply, otherwise a possibly empty Vector of
	 * InAppProduct.
	 */
	public void onProductListReceived(Vector products);
}
