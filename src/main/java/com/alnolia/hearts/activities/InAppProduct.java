/*
 * Holder for one in-app product shown in the list: its SKU, display title and product type.
 */
package com.alnolia.hearts.activities;

class InAppProduct {
	public String sku;
	public String title;
	public ProductType type;
	

	public InAppProduct(String sku, String title, ProductType type) {
		this.sku = sku;
		this.title = title;
		this.type = type;
	}
}
