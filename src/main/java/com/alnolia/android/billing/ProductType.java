/*
 * The two kinds a Product can be tagged with; no behavior is attached to them.
 */
package com.alnolia.android.billing;

enum ProductType
{
    MANAGED, UNMANAGED;
}
