/*
 * Callback through which parsed hand cards are delivered as a Hand.
 */
package com.alnolia.tasks;

import com.alnolia.hearts.a.Hand;

public interface HandCardsListener {

	public void onHandCards (Hand hand);
}
