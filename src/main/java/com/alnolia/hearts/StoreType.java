package com.alnolia.hearts;

/**
 * Enumeration of supported stores
 */
public enum StoreType {
    /**
     * Stores the app can sell through.
     */
    Android, Amazon
}
