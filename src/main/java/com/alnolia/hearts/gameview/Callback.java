/*
 * Declares a single no-argument run hook that callers invoke later.
 */
package com.alnolia.hearts.gameview;

public interface Callback {
    public void run();
}
