/*
 * Stand-in for Amazon In-App Purchasing's Item: an item's title and icon.
 */
package com.amazon.inapp.purchasing;

public final class Item {

	public enum ItemType {
		CONSUMABLE, SUBSCRIPTION
	}

	private final String title;
	private final String smallIconUrl;

	Item(String title, String smallIconUrl) {
		this.title = title;
		this.smallIconUrl = smallIconUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getSmallIconUrl() {
		return smallIconUrl;
	}
}
