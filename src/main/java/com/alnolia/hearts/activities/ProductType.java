/*
 * The two kinds an InAppProduct can be: managed or unmanaged.
 */
package com.alnolia.hearts.activities;

enum ProductType {
	MANAGED, 
	UNMANAGED
}
