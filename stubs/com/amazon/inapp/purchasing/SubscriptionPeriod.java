/*
 * Stand-in for Amazon In-App Purchasing's SubscriptionPeriod.
 */
package com.amazon.inapp.purchasing;

import java.util.Date;

public final class SubscriptionPeriod {

	private final Date startDate;

	SubscriptionPeriod(Date startDate) {
		this.startDate = startDate;
	}

	public Date getStartDate() {
		return startDate;
	}
}
