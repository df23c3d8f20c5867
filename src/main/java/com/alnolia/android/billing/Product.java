/*
 * A simple record of a sku, a display title and a ProductType, with public fields that can be
 * changed.
 */
package com.alnolia.android.billing;

class Product
{
    public Product(String sku, String title, ProductType type)
    {
        this.sku = sku;
        this.title = title;
        this.type = type;
    }

    public String sku;
    public String title;
    public ProductType type;
}
